package nl.daldevio.android.link.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Alpha fades for views. fadeInView and fadeOutView are view animations only: they change how the
 * view is drawn, not its visibility (callers set GONE themselves, e.g. in the listener). The
 * ToVisible/ToGone variants and fadeViewBetweenVisibleAndGone also set the visibility.
 */
public class ViewAnimationHelper {

    /**
     * Milliseconds used when no duration is given.
     */
    private static final int DEFAULT_DURATION = 300;

    public static void fadeInView(View view) {
        fadeInView(view, DEFAULT_DURATION);
    }

    public static void fadeInView(View view, int duration) {
        fadeInView(view, duration, null);
    }

    /**
     * Makes the view VISIBLE and fades it in from transparent.
     */
    public static void fadeInView(View view, int duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.startAnimation(createFade(0f, 1f, duration, listener));
    }

    public static void fadeOutView(View view, int duration) {
        fadeOutView(view, duration, null);
    }

    /**
     * Fades the view out and keeps it drawn transparent afterwards; its visibility is left as it
     * is.
     */
    public static void fadeOutView(final View view, int duration, final Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        view.startAnimation(createFade(1f, 0f, duration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                // Once the caller has hidden the view, the kept transparent state is dropped, so
                // a later setVisibility(VISIBLE) shows it again.
                if (view.getVisibility() == View.GONE) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when a newer animation has replaced this one.
                            if (view.getAnimation() == animation) {
                                view.clearAnimation();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        }));
    }

    /**
     * Sets VISIBLE at once and fades in over the duration (0 shows the view without a fade).
     */
    public static void fadeInViewToVisible(final View view, int duration) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        if (duration > 0) {
            view.startAnimation(createFade(0f, 1f, duration, null));
        }
    }

    /**
     * Fades out over the duration and sets GONE at the end (0 hides the view at once).
     */
    public static void fadeOutViewToGone(final View view, int duration) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        if (duration <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.startAnimation(createFade(1f, 0f, duration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // A newer animation that replaced this fade-out, such as a fade-in, decides the
                // visibility instead.
                if (view.getAnimation() != animation) {
                    return;
                }
                view.setVisibility(View.GONE);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getAnimation() == animation) {
                            view.clearAnimation();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
    }

    /**
     * Fades to the given visibility (VISIBLE fades in, anything else fades out to GONE). Nothing
     * happens when the view already has that visibility.
     */
    public static void fadeViewBetweenVisibleAndGone(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if (view.getVisibility() != View.VISIBLE
                    || (view.getAnimation() != null && !view.getAnimation().hasEnded())) {
                fadeInViewToVisible(view, DEFAULT_DURATION);
            }
        } else if (view.getVisibility() != View.GONE) {
            fadeOutViewToGone(view, DEFAULT_DURATION);
        }
    }

    /**
     * A short blink: fades the view out, then back in. It stays VISIBLE throughout.
     */
    public static void fadeInAndOutView(final View view, final int fadeInDuration, int fadeOutDuration) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(createFade(1f, 0f, fadeOutDuration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(createFade(0f, 1f, fadeInDuration, null));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
    }

    private static Animation createFade(float from, float to, int duration, Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(Math.max(0, duration));
        // Keeps the end alpha after the animation, so a faded-out view stays hidden until the
        // caller changes its visibility.
        animation.setFillAfter(true);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }
}
