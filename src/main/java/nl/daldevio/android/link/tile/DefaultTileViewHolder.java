/*
 * Base tile row that adds press feedback: a touch listener turns raw events into onClick and
 * onLongClick calls and plays a scale-down then scale-up animation. Overriding isClickable or
 * isLongClickable to return true is what makes the constructor install that listener. The
 * animations share animatorSet, endSet and the increased flag, so a release can wait for a running
 * press animation before shrinking back.
 */
package nl.daldevio.android.link.tile;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class DefaultTileViewHolder<T> extends RecyclerView.ViewHolder {
    public View parent;
    /**
     * True between the press animation and the release animation; the touch listener plays the
     * release only while it is set.
     */
    boolean increased = false;

    /**
     * Milliseconds: a press released sooner counts as a click, one held this long triggers
     * onLongClick.
     */
    protected static final int LONG_CLICK_DURATION = 300;
    protected Handler handler = new Handler();
    protected Rect rect = new Rect();
    protected static final float FULLY_OPAQUE = 1;
    protected static final float TRANSPARENT = .3f;

    public DefaultTileViewHolder(View parent) {
        super(parent);
        this.parent = parent;

        // Both checks return false here, so the base class installs no touch listener.
        if (isClickable() || isLongClickable()) {
            parent.setOnTouchListener(getTileTouchListener());
        }
    }

    protected boolean isClickable() {
        return false;
    }

    protected boolean isLongClickable() {
        return false;
    }

    protected float getTransparency(T object) {
        return FULLY_OPAQUE;
    }

    public void updateView(T object) {

    }

    protected View.OnTouchListener getTileTouchListener() {
        return new View.OnTouchListener() {

            boolean shouldClick = false;
            boolean shouldLongClick = false;
            long timeInMs = 0;
            Runnable clickRunnable = new Runnable() {
                @Override
                public void run() {
                    shouldClick = false;
                }
            };

            // Posted on press; fires the long click only if no release, cancel or exit from the
            // tile cleared shouldLongClick within the delay.
            Runnable onLongClickRunnable = new Runnable() {
                @Override
                public void run() {
                    if (shouldLongClick) {
                        onLongClick();
                    }
                    shouldLongClick = false;
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The hit rect is in the parent's coordinates, so the touch point is shifted by
                // the view's position before the containment test further down.
                view.getHitRect(rect);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isClickable() || isLongClickable()) {
                        // Keeps the scrolling parent from taking over the gesture while the tile
                        // is pressed.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        actionDownAnimation();

                        if (isClickable()) {
                            shouldClick = true;
                            timeInMs = System.currentTimeMillis();

                            handler.postDelayed(clickRunnable, LONG_CLICK_DURATION);
                        }
                    }

                    if (isLongClickable()) {
                        shouldLongClick = true;

                        handler.postDelayed(onLongClickRunnable, LONG_CLICK_DURATION);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    // Releasing before the delay removes the pending long click, so only holds of
                    // at least 300 ms reach onLongClick.
                    handler.removeCallbacks(onLongClickRunnable);
                    shouldClick = false;
                    shouldLongClick = false;

                    if (increased) {
                        actionUpAnimation();
                    }

                    // Example: down at 1000 ms and up at 1200 ms is 200 ms, under 300, so onClick
                    // runs; up at 1400 ms does not.
                    if (System.currentTimeMillis() - timeInMs < LONG_CLICK_DURATION && isClickable()) {
                        onClick();
                    }
                }

                // Runs on every event, including moves: a cancel or leaving the tile ends the
                // press, and zeroing timeInMs makes the elapsed time on a later release far exceed
                // 300 ms, so no click follows.
                if (event.getAction() == MotionEvent.ACTION_CANCEL || !rect.contains(Math.round(view.getX() + event.getX()), Math.round(view.getY() + event.getY()))) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    shouldClick = false;
                    timeInMs = 0;

                    if (increased) {
                        actionUpAnimation();
                    }

                    shouldLongClick = false;
                }
                // Consumes every event so the view keeps receiving the rest of the gesture.
                return true;
            }
        };
    }


    protected void onLongClick() {

    }

    protected void onClick() {

    }

    //Animations
    private AnimatorSet animatorSet;
    private AnimatorSet endSet;

    public void actionDownAnimation() {
        if (itemView != null) {

            // Shrinks to 0.86 and then grows past normal to 1.08 over 300 ms; the tile stays
            // enlarged until actionUpAnimation brings it back to 1.
            ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 0.86f, 1.08f);
            ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 0.86f, 1.08f);

            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.setInterpolator(new OvershootInterpolator());
            scaleDown.playTogether(scaleXDown, scaleYDown);
            scaleDown.setDuration(300);

            if (animatorSet != null && animatorSet.isRunning()) {
                // Listeners are removed before cancelling because cancel also reports the end,
                // which would otherwise start a release animation chained from an earlier touch.
                animatorSet.removeAllListeners();
                animatorSet.cancel();
            }
            if (endSet != null) {
                endSet.cancel();
            }

            animatorSet = scaleDown;
            animatorSet.addListener(downZOrderAdjuster);
            animatorSet.start();

            increased = true;
        }
    }

    public void actionUpAnimation() {
        if (itemView != null) {
            ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(itemView, "scaleX", 1.08f, 1f);
            ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(itemView, "scaleY", 1.08f, 1f);

            AnimatorSet scaleUp = new AnimatorSet();
            scaleUp.setInterpolator(new OvershootInterpolator());
            scaleUp.playTogether(scaleXUp, scaleYUp);
            scaleUp.setDuration(200);
            // While the press animation is still running, the shrink-back waits for it to end
            // rather than starting from 1.08 over a mid-animation scale.
            if (animatorSet != null && animatorSet.isRunning()) {
                if (endSet != null) {
                    endSet.cancel();
                }
                animatorSet.addListener(upZOrderAdjusted);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        ViewCompat.setTranslationZ(itemView, 1000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ViewCompat.setTranslationZ(itemView, 1);
                        endSet = scaleUp;
                        scaleUp.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                scaleUp.addListener(upZOrderAdjusted);
                endSet = scaleUp;
                scaleUp.start();
            }
            // Cleared at once, even when the shrink-back is only scheduled, so a second release
            // does not queue another.
            increased = false;
        }
    }

    /**
     * Lifts the pressed tile to translationZ 1000 so it draws above its neighbours while enlarged.
     */
    private Animator.AnimatorListener downZOrderAdjuster = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            ViewCompat.setTranslationZ(itemView, 1000);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Drops the tile back to translationZ 1 once the shrink-back ends.
     */
    private Animator.AnimatorListener upZOrderAdjusted = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            ViewCompat.setTranslationZ(itemView, 1000);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ViewCompat.setTranslationZ(itemView, 1);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    //Animations end
}
