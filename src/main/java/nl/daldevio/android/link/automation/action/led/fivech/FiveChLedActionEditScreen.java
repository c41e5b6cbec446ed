/*
 * Edits a five-channel light action through a hue/saturation picker and a pager that switches
 * between a white page and a colour page. Picker drags build a new LED state. That state is pushed
 * into a deep clone of the current action and sent back through updateView. updateView moves the
 * picker only when no drag is active and the state differs from the last one shown, but it
 * realigns the pager and the two mode toggles whenever the action carries a state. Saturation
 * decides the mode everywhere: above zero means colour (page 1), and zero or below means white
 * (page 0). onCreateView binds the views, so it must run before any update.
 */
package nl.daldevio.android.link.automation.action.led.fivech;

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
import android.widget.ToggleButton;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.led.base.LedActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.led.FiveChPresetInputFragment;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.device.led.fivech.ui.HSColorPicker;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.FiveChLightDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.library.link.device.model.led.fivechled.FiveChLedLightModel;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;
import nl.daldevio.android.link.ui.pager.transformer.ZoomOutPageTransformer;

public class FiveChLedActionEditScreen extends LedActionEditScreen<FiveChLedLightModel, FiveChLightDeviceAction> {

    /**
     * Logs are written under the preset input fragment's simple name, so messages from this screen
     * share that tag.
     */
    private static final String TAG = FiveChPresetInputFragment.class.getSimpleName();

    /**
     * Set while a picker drag is in progress; updateView checks it so the picker is not moved back
     * under the user's finger.
     */
    protected boolean userIsInteracting = false;

    private ToggleButton whiteToggle;
    private ToggleButton colorToggle;
    /**
     * Holds both mode toggles in the order white, colour; updateViewPager checks exactly one of
     * them.
     */
    private ArrayList<ToggleButton> buttonPreset = new ArrayList<>();

    private HSColorPicker hSPicker;

    private EnablingViewPager modePager;
    private LedModeAdapter ledModeAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout returned by getLayoutResource, and the lookups below
        // need these ids to exist in it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        hSPicker = (HSColorPicker) rootView.findViewById(R.id.hsvPicker);
        hSPicker.setOnHSColorPickListener(onHsPickListener);

        whiteToggle = (ToggleButton) rootView.findViewById(R.id.whiteToggle);
        buttonPreset.add(whiteToggle);

        colorToggle = (ToggleButton) rootView.findViewById(R.id.colorToggle);
        buttonPreset.add(colorToggle);

        // Shared by both toggles: white maps to saturation 0 and colour to saturation 1, so the
        // chosen mode flips the pager while hue and brightness are kept from the last animated
        // state.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isWhiteToggle = v.getId() == whiteToggle.getId();
                boolean isColorToggle = v.getId() == colorToggle.getId();

                int saturation = 0;
                if(!isWhiteToggle){
                    if(isColorToggle){
                        // One is enough to count as colour, since updateViewPager only tests for a
                        // value above zero.
                        saturation = 1;
                    }
                }

                LedStateModel lastState = lastAnimatedState;
                LedStateColorModel ledColorModel = new LedStateColorModel(lastState.getHue(), saturation, lastState.getBri());

                updateViewPager(ledColorModel);
            }
        };

        for(View toggle : buttonPreset){
            toggle.setOnClickListener(onClickListener);
        }

        modePager = (EnablingViewPager) rootView.findViewById(R.id.modeSwitcher);
        // Disabled so the user cannot swipe between modes; pages change only through
        // setCurrentItem or the fake-drag animation.
        modePager.setEnabled(false);
        // With only two pages, a limit of 3 keeps both attached, so the layouts the adapter
        // fetches by id stay in place.
        modePager.setOffscreenPageLimit(3);
        modePager.setAdapter(ledModeAdapter = new LedModeAdapter());
        modePager.setPageTransformer(true, new ZoomOutPageTransformer());
        modePager.setCurrentItem(modePager.getCurrentItem());


        return rootView;
    }

    @Override
    protected void updateView(FiveChLightDeviceAction newAction) {
        if(newAction != null){
            LedStateModel newState = getLedStateFromTask(newAction);
            LedStateModel currentState = getCurrentStateToUse();
            if (getLedStateFromTask(newAction) != null) {

                LedStateColorModel colorModel = null;

                if (newState.getColor() != null) {
                    colorModel = newState.getColor();
                }

                // Skipping a state equal to the last animated one avoids setting the picker again
                // for a value it already shows.
                boolean samePreviousState = lastAnimatedState != null && lastAnimatedState.equals(newState);
                boolean shouldUpdate = !userIsInteracting && !samePreviousState && !newAction.equals(currentState) && colorModel != null && colorModel.hasValidHue() && colorModel.hasValidBrightness() && colorModel.hasValidSaturation();

                Log.d(TAG, "should sliders = " + shouldUpdate);

                // Runs before the shouldUpdate check, so the pager and toggles follow every
                // incoming state, even during a drag.
                updateViewPager(colorModel);

                if(shouldUpdate){
                    // Only colour states move the picker; white states leave it where it was.
                    if(colorModel.getSaturation() > 0){
                        float[] preHsv = new float[3];
                        // Builds a full-value HSV triple: hue 120 and saturation 50 give {120,
                        // 0.5, 1}, a mid green, and brightness is left out of the picker colour.
                        preHsv[0] = Integer.valueOf(colorModel.getHue());
                        preHsv[1] = colorModel.getSaturation()/100f;
                        preHsv[2] = 1;
                        int color = Color.HSVToColor(preHsv);
                        hSPicker.setColor(color);
                    }
                }
            }
            // Called for any non-null action, even one without a LED state.
            super.updateView(newAction);
        }
    }

    @Override
    protected ActionType getDeviceActionType() {
        return ActionType.FiveChLightDeviceAction;
    }


    /* PRIVATE */

    private void updateViewPager(LedStateColorModel colorModel){
        // Animates when a state has been shown before and jumps otherwise, so the first load lands
        // on the right page without motion.
        if(colorModel != null && colorModel.getSaturation() > 0){
            if(modePager.getCurrentItem() != 1){
                if(lastAnimatedState != null ){
                    animatePagerTransition(modePager, true);
                } else {
                    modePager.setCurrentItem(1);
                }
            }
        } else if(colorModel != null && colorModel.getSaturation() <= 0){
            if(modePager.getCurrentItem() != 0){
                if(lastAnimatedState != null ){
                    animatePagerTransition(modePager, false);
                } else {
                    modePager.setCurrentItem(0);
                }
            }
        }

        ToggleButton selectedToggle = null;
        if(colorModel != null){
            selectedToggle = colorModel.getSaturation() > 0 ? colorToggle : whiteToggle;
        } else {
            selectedToggle = modePager.getCurrentItem() > 0 ? colorToggle : whiteToggle;
        }
        for(ToggleButton toggle : buttonPreset){
            if(toggle.equals(selectedToggle)){
                toggle.setChecked(true);
            }
            else{
                toggle.setChecked(false);
            }
        }
    }

    /**
     * Slides the pager one page with a fake drag. The animator runs from 0 to the pager width
     * minus one side's padding, and each frame drags by the change since the previous frame. For
     * width 1080 and no padding, frames at 0, 100 and 250 drag by -100 and then -150 when going
     * forward; the sign flip makes a forward move drag leftwards, towards the next page.
     */
    private void animatePagerTransition(final ViewPager pager, final boolean forward) {
        ValueAnimator animator = ValueAnimator.ofInt(0, pager.getWidth() - (forward ? pager.getPaddingLeft() : pager.getPaddingRight()));
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
            // Ending the drag on finish or cancel lets the pager settle on the page it is nearest.
            @Override public void onAnimationEnd(Animator animation) { if (pager.isFakeDragging()) pager.endFakeDrag(); }
            @Override public void onAnimationCancel(Animator animation) { pager.endFakeDrag(); }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int oldDragPosition = 0;
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int dragPosition = (Integer) animation.getAnimatedValue();
                int dragOffset = dragPosition - oldDragPosition;
                oldDragPosition = dragPosition;
                try {
                    // A fakeDragBy failure is logged and that frame is skipped, so the animation
                    // keeps running.
                    if (pager.isFakeDragging()) pager.fakeDragBy(dragOffset * (forward ? -1 : 1));
                } catch(Exception e){Log.e(TAG, e.getMessage());}

            }
        });
        animator.setDuration(300L);
        // beginFakeDrag has to come before start so the first update already sees a drag in
        // progress.
        pager.beginFakeDrag();
        animator.start();
    }


    /* VIEW BINDER */

    private class LedModeAdapter extends PagerAdapter {

        /**
         * Pages are not inflated; the adapter returns views already in the layout, with position 0
         * for the white picker and 1 for the hue/saturation picker.
         */
        @Override
        public Object instantiateItem(View container, int position){
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.whiteHuePickerLayout;
                    break;
                case 1:
                    resId = R.id.hsvPickerLayout;
                    break;
            }
            return container.findViewById(resId);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    /* LISTENER */

    protected HSColorPicker.HSColorPickedListener onHsPickListener = new HSColorPicker.HSColorPickedListener() {

        // Milliseconds after touch start before drag changes begin pushing states into the action.
        final int sliderTimeThreshold = 250;
        long startTracking = 0;
        // The last state built from the picker; getAndSetNewLampState applies this one.
        LedStateModel currentInteractState;

        @Override
        public void onColorChanged(HSColorPicker picker, int color, boolean fromUser) {
            if(fromUser){

                // The interval is counted from touch start, not from the last push, so once 250 ms
                // have passed every change pushes; while startTracking is still 0 the test passes
                // at once. The push applies the state from the previous change, because the new
                // one is stored below.
                if(System.currentTimeMillis() - startTracking > sliderTimeThreshold){
                    getAndSetNewLampState();
                }

                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);

                // Hue stays in degrees and saturation becomes a percentage: pure red gives hsv {0,
                // 1, 1}, so hue 0 and saturation 100.
                int hue = (int) hsv[0];
                int sat = (int) (hsv[1] * 100);
                // Brightness is read from the brightness slider, not from the picker colour.
                int bri = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());

                LedStateColorModel ledColorModel = new LedStateColorModel(hue, sat, bri);

                SwitchStateStatus status = SwitchStateStatus.On;
                LedStateModel ledState = new LedStateModel();
                ledState.setStatus(status);
                ledState.setColor(ledColorModel);

                userInteractState = ledState;
                userIsInteracting = true;

                currentInteractState = ledState;
            }
        }

        @Override
        public void onStartTrackingTouch(HSColorPicker picker) {
            startTracking = System.currentTimeMillis();
            userIsInteracting = true;
        }

        @Override
        public void onStopTrackingTouch(HSColorPicker picker) {
            // Pushing before clearing the flag keeps updateView from moving the picker to the
            // value just chosen.
            getAndSetNewLampState();
            userIsInteracting = false;
        }

        protected void getAndSetNewLampState() {

            if(currentInteractState != null){
                // A deep clone is edited, so the current action changes only through updateView; a
                // null clone is logged and ignored.
                FiveChLightDeviceAction lightDevice = (FiveChLightDeviceAction) ActionModel.deepClone(getCurrentAction());

                if(lightDevice == null){
                    Log.e(TAG, "Could not set status, no task provided, action not found");
                    return;
                }

                lightDevice.setState(currentInteractState);

                Log.d(TAG, "silder - new task = " + getValueToUse());
                updateView(lightDevice);
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_action_five_ch_input;
    }
}
