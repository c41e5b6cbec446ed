/*
 * Provides the control screen for a five-channel LED light, with a white/color mode pager, a
 * hue-saturation picker, a brightness slider and a hue picker. Touches on the HS picker or
 * brightness slider build a new On state that is stored in userInteractState. That state is sent
 * through sendNewLampState during the drag once 250 ms have passed since the touch began, and
 * always once more on release. Incoming states pass through updateView. It flips the pager and the
 * preset toggles, and it moves the HS picker only while nothing is being dragged, sent or queued.
 * It then hands the state on to the inherited updateView.
 */
package nl.daldevio.android.link.device.led.fivech.details;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.device.led.base.ui.huepicker.TwoChLedHuePicker;
import nl.daldevio.android.link.device.led.fivech.ui.HSColorPicker;
import nl.daldevio.android.link.device.led.twoch.details.TwoChannelLedControlFragment;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.library.link.device.model.led.fivechled.FiveChLedLightModel;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;
import nl.daldevio.android.link.ui.pager.transformer.ZoomOutPageTransformer;

public class FiveChannelLedControlFragment extends TwoChannelLedControlFragment<FiveChLedLightModel> {

    public static final String TAG = "FiveChannelLedControlFragment";

    protected ToggleButton whiteToggle;
    protected ToggleButton colorToggle;

    private EnablingViewPager modePager;
    protected LedModeAdapter adapter;

    /**
     * Holds the white and color toggles. updateViewPager walks this list so that exactly one of
     * them ends up checked.
     */
    private ArrayList<ToggleButton> buttonPreset = new ArrayList<>();

    private HSColorPicker hSPicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // updateView does nothing of its own until topView is set, so this must come before any
        // state update arrives.
        topView = view;

        whiteToggle = (ToggleButton) view.findViewById(R.id.whiteToggle);
        buttonPreset.add(whiteToggle);

        colorToggle = (ToggleButton) view.findViewById(R.id.colorToggle);
        buttonPreset.add(colorToggle);


        View.OnClickListener listener = new View.OnClickListener(){
            @Override public void onClick(View v) {
                // True only for the color toggle. The preset keeps the current hue and brightness
                // and gets saturation 1 for color or 0 for white, and that sign alone picks the
                // pager page. This only switches the page and the toggle checks; no state is built
                // for the lamp here.
                boolean sat = v.getId() != whiteToggle.getId() && v.getId() == colorToggle.getId();
                LedStateModel currentState = getCurrentStateToUse(true);
                LedStateColorModel newColor = new LedStateColorModel(currentState.getHue(), sat ? 1 : 0, currentState.getBri());
                updateViewPager(newColor);

            }
        };
        for (ToggleButton button: buttonPreset) {
            button.setOnClickListener(listener);
        }

        modePager = (EnablingViewPager) view.findViewById(R.id.modeSwitcher);
        modePager.setEnabled(false);
        // The adapter hands out views that already sit in the layout, and a limit above the two
        // pages keeps both of them attached.
        modePager.setOffscreenPageLimit(3);
        adapter = new LedModeAdapter();
        modePager.setAdapter(adapter);
        modePager.setPageTransformer(true, new ZoomOutPageTransformer());


        huePicker = (TwoChLedHuePicker) view.findViewById(R.id.huePicker);
        huePicker.setOnSeekBarChangeListener(onColorPickerChangeListener);

        hSPicker = (HSColorPicker) view.findViewById(R.id.hsvPicker);
        hSPicker.setOnHSColorPickListener(onHsPickListener);

        brightnessSlider = (BrightnessSlider) view.findViewById(R.id.brightnessSlider);
        brightnessSlider.setOnSeekBarChangeListener(onBrightnessChangeListener);
        minBrightnessIcon = (ImageView) view.findViewById(R.id.brightnessMinIcon);

        return view;
    }

    protected HSColorPicker.HSColorPickedListener onHsPickListener = new HSColorPicker.HSColorPickedListener() {

        // Stays 0 until the first touch, so changes that come before any touch always pass the 250
        // ms check.
        long startTracking = 0;
        LedStateModel currentInteractState;

        final int sliderTimeThreshold = 250;

        @Override
        public void onColorChanged(HSColorPicker picker, int color, boolean fromUser) {
            if (fromUser) {
                // Get latest Model from server / NextToState
                LedStateModel currentState = getCurrentStateToUse(true);
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                // Hue is truncated to whole degrees and saturation is scaled to 0–100, so hsv[1] =
                // 0.456 gives 45. The color's own value is ignored, and brightness comes from the
                // slider.
                int hue = (int) hsv[0];
                int sat = (int) (hsv[1] * 100);
                int bri = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());

                LedStateColorModel newColor = new LedStateColorModel(hue,sat,bri);


                LedStateModel newState = new LedStateModel();
                newState.setStatus(SwitchStateStatus.On);
                newState.setColor(newColor);

                // Setting userIsInteracting before updateView below keeps updateView from pushing
                // the picker back while the finger is moving it.
                userInteractState = newState;
                userIsInteracting = true;
                currentInteractState = newState;

                // Throttles sending: with a touch at t=1000, a change at 1200 (gap 200) is only
                // shown, and a change at 1300 (gap 300) is sent.
                if (System.currentTimeMillis() - startTracking > sliderTimeThreshold) {
                    // currentInteractState was just assigned, so this sends the state built by
                    // the current change event.
                    getAndSetNewLampState(fromUser);
                }

                updateView(currentInteractState);
            }
        }

        @Override
        public void onStopTrackingTouch(HSColorPicker picker) {
            // Sends the last built state even if the threshold held back every change, and only
            // then clears the interaction flag.
            getAndSetNewLampState(true);
            userIsInteracting = false;
        }

        @Override
        public void onStartTrackingTouch(HSColorPicker picker) {
            startTracking = System.currentTimeMillis();
            userIsInteracting = true;
        }

        protected void getAndSetNewLampState(boolean forced) {
            // Nothing is sent before the first user change has built a state.
            if (!forced || currentInteractState == null) {
                return;
            }

            sendNewLampState(currentInteractState);
        }
    };

    protected SeekBar.OnSeekBarChangeListener onBrightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Works like the HS listener's timer, but it is tracked separately for the slider.
        long startTracking = 0;
        LedStateModel currentInteractState;

        final int sliderTimeThreshold = 250;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Get latest Model from server / NextToState
                LedStateModel currentState = getCurrentStateToUse(false);

                // With no known state, the fallback is hue 60 with saturation 0 on the white page
                // (item 0) or 100 on the color page.
                int hue = currentState != null ? currentState.getHue() : 60;
                int sat = (currentState != null) ? currentState.getSat() : ((modePager.getCurrentItem() == 0) ? 0 : 100);
                // Reads the fragment's slider rather than the progress argument, and converts it
                // with the same mapping the HS picker path uses.
                int bri = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());

                LedStateColorModel newColor = new LedStateColorModel(hue,sat,bri);

                LedStateModel newState = new LedStateModel();
                newState.setStatus(SwitchStateStatus.On);
                newState.setColor(newColor);

                userInteractState = newState;
                userIsInteracting = true;
                currentInteractState = newState;

                if (System.currentTimeMillis() - startTracking > sliderTimeThreshold) {
                    getAndSetNewLampState(fromUser);
                }

                // The view is refreshed from the current state, not the new one. A null state here
                // makes updateView skip its own work.
                updateView(currentState);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            startTracking = System.currentTimeMillis();
            userIsInteracting = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            getAndSetNewLampState(true);
            userIsInteracting = false;
        }

        protected void getAndSetNewLampState(boolean forced) {
            if (!forced || currentInteractState == null) {
                return;
            }

            sendNewLampState(currentInteractState);
        }
    };


    @Override
    protected boolean haveNextState(LedStateModel updateState) {
        // Compares by reference: true only when the given state is the one being sent and another
        // one is already waiting.
        return updateState == currentlySendingState && nextToSendLampState != null;
    }

    @Override
    public void updateView(@Nullable LedStateModel updateState) {
        if (topView != null && updateState != null) {


            final LedStateColorModel colorState = updateState.getColor() != null ? updateState.getColor() : null;
            final LedStateModel currentState = getCurrentStateToUse(false);
            // False when this exact state was already the last animated one, which keeps the
            // picker from being moved twice.
            final boolean animatePicker = !(lastAnimatedState != null && lastAnimatedState.equals(updateState));
            // The pager is synced from incoming states only while lastAnimatedState is null, and
            // only for a fully valid color.
            final boolean updatePager = lastAnimatedState == null && colorState != null && colorState.hasValidHue() && colorState.hasValidBrightness() && colorState.hasValidSaturation();

            if (updatePager) {
                updateViewPager(colorState);
            }

            // The picker follows incoming states only when no drag, send or queued state is
            // pending. The state must also differ from the current one and be a valid color with
            // saturation above 0, so white states never move the HS picker.
            if (!userIsInteracting && !sending && nextToSendLampState == null && animatePicker && !updateState.equals(currentState) && colorState != null && colorState.hasValidHue() && colorState.hasValidBrightness() && colorState.hasValidSaturation() && hSPicker != null && colorState.getSaturation() > 0) {

                int pickedColor = hSPicker.getColor();

                float[] hsv = new float[3];
                Color.colorToHSV(pickedColor, hsv);

                Integer currentStateHue = (int) hsv[0];
                Integer newStateHue = colorState.getHue();
                Integer currentStateSat = (int) (hsv[1] * 100);
                Integer newStateSat = colorState.getSaturation();

                // The target color uses value 1, so the picker shows hue and saturation only,
                // never brightness.
                int newColor = Color.HSVToColor(new float[]{newStateHue, colorState.getSaturation() / 100f, 1f});

                // Hue and saturation gaps are added, so they cannot cancel. Hue 120 to 100 (20)
                // and saturation 50 to 40 (10) give 30. Only equal colors give 0, and the picker
                // is left alone.
                Integer colorDifference = Math.abs(currentStateHue - newStateHue) + Math.abs(currentStateSat - newStateSat);

                Log.v(TAG, "Color difference = " + colorDifference);

                // The first time, the picker jumps straight to the color. After that, a difference
                // above 10 is animated, 1 to 10 is set directly, and 0 leaves it as it is.
                if (lastAnimatedState != null) {
                    if (colorDifference > 0) {
                        if (colorDifference > 10) {
                            hSPicker.transitionToColor(newColor);
                        } else {
                            if (pickedColor != newColor) {
                                hSPicker.setColor(newColor);
                            }
                        }
                    }
                } else {
                    hSPicker.setColor(newColor);
                }
            }
        }
        // The inherited updateView runs for every call, including a null state or a missing
        // topView.
        super.updateView(updateState);
    }

    private void updateViewPager(LedStateColorModel newColor) {
        if (modePager != null) {
            // Any saturation above 0 selects the color page (1), and 0 or below selects the white
            // page (0). It animates once lastAnimatedState exists and jumps otherwise.
            if (newColor.getSaturation() > 0 && modePager.getCurrentItem() != 1) {
                if (lastAnimatedState != null) {
                    animatePagerTransition(modePager, true);
                } else {
                    modePager.setCurrentItem(1);
                }

            } else if (newColor.getSaturation() <= 0 && modePager.getCurrentItem() != 0) {
                if (lastAnimatedState != null) {
                    animatePagerTransition(modePager, false);
                } else {
                    modePager.setCurrentItem(0);
                }
            }
            ToggleButton checked = (newColor.getSaturation() > 0) ? colorToggle : whiteToggle ;
            for (ToggleButton button : buttonPreset) {
                if (button.equals(checked)) {
                    button.setChecked(true);
                } else {
                    button.setChecked(false);
                }
            }
        }
    }

    private void animatePagerTransition(final ViewPager pager, final boolean isForward) {
        // The drag covers the pager width minus the padding on the leading side, so width 1080
        // with left padding 40 drags 1040 px forward.
        ValueAnimator ani = ValueAnimator.ofInt(0, pager.getWidth() - (isForward ? pager.getPaddingLeft() : pager.getPaddingRight()));
        ani.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also runs after a cancel, which has already ended the drag. The
                // check keeps endFakeDrag from being called twice.
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                pager.endFakeDrag();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ani.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            private int oldDragPosition = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dragPosition = (Integer) animation.getAnimatedValue();
                // Turns the animator's running total into a per-frame step, because fakeDragBy
                // takes relative offsets.
                int dragOffset = dragPosition - oldDragPosition;
                oldDragPosition = dragPosition;
                if (pager.isFakeDragging()) {
                    // A negative drag moves toward the next page, so forward drags use -1.
                    pager.fakeDragBy(dragOffset * (isForward ? -1 : 1));
                }
            }
        };

        ani.addUpdateListener(updateListener);


        ani.setDuration(300);

        // The fake drag must begin before the animator starts, or the update listener's
        // isFakeDragging check would drop every frame.
        pager.beginFakeDrag();
        ani.start();
    }

    // Pages are the layouts already in the fragment's view: white picker first, color picker second
    private class LedModeAdapter extends PagerAdapter {
        /**
         * Returns an existing child of the container instead of inflating a view. Position 0 is
         * the white layout and position 1 is the HS layout.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            int id = 0;
            switch (position) {
                case 0:
                    id = R.id.whiteHuePickerLayout;
                    break;
                case 1:
                    id = R.id.hsvPickerLayout;
                    break;
            }
            return container.findViewById(id);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches only its own view instance, which is the object instantiateItem
            // returned.
            return view == (View) object;
        }

        @Override
        public int getCount() {
            // Two pages, matching the indices 0 and 1 that updateViewPager selects.
            return 2;
        }
    }

    @Override
    public int getLayoutResource() {
        // This layout must contain every view id that onCreateView and LedModeAdapter look up.
        return R.layout.fragment_device_details_led_five_ch_control;
    }
}
