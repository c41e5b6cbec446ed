/*
 * Edits a two-channel light action through a circular colour-temperature picker. The picker value
 * is stored as the hue of a white state (saturation 0). That state is pushed into a deep clone of
 * the current action and fed back through updateView. updateView moves the picker only for white
 * states that differ from the last one shown. Drag changes within 250 ms of touch start only
 * record the state, and release always pushes it.
 */
package nl.daldevio.android.link.automation.action.led.twoch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.led.base.LedActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.led.TwoChPresetInputFragment;
import nl.daldevio.android.link.device.led.base.ui.huepicker.TwoChLedHuePicker;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.TwoChLightDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.library.link.device.model.led.twochled.TwoChLedLightModel;
import nl.daldevio.android.link.ui.CircularSeekBar;

public class TwoChLedActionEditScreen extends LedActionEditScreen<TwoChLedLightModel, TwoChLightDeviceAction> {

    public static final String TWO_CH_INPUT_SCREEN_KEY = "two_ch_input";

    /**
     * Log tag taken from the preset input fragment's simple name.
     */
    private static final String TAG = TwoChPresetInputFragment.class.getSimpleName();
    private TwoChLedHuePicker huePicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, and the picker lookup needs the id huePicker to
        // exist in it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        huePicker = (TwoChLedHuePicker) rootView.findViewById(R.id.huePicker);
        huePicker.setOnSeekBarChangeListener(this.onColorPickerChangeListener);
        return rootView;
    }

    @Override
    protected void updateView(TwoChLightDeviceAction newAction) {
        if (newAction != null) {

            LedStateModel newState = getLedStateFromTask(newAction);
            if (getLedStateFromTask(newAction) != null) {

                LedStateColorModel colorModel = null;

                if (newState.getColor() != null) {
                    colorModel = newState.getColor();
                }

                // Requires saturation below 1, so colour states leave the picker untouched; unlike
                // the five-channel screen, an active drag does not block the update here.
                boolean shouldUpdate = !newState.equals(lastAnimatedState) && colorModel != null && colorModel.hasValidHue() && colorModel.hasValidBrightness()
                        && colorModel.hasValidSaturation() && colorModel.getSaturation() < 1;

                if (shouldUpdate) {
                    // The hue field carries the colour temperature for this device, so a state
                    // with hue 40 puts the picker at 40.
                    Integer color = colorModel.getHue();
                    huePicker.setColorTemperature(color);
                }

            }
            // Runs for any non-null action, whether or not it carries a LED state.
            super.updateView(newAction);
        }
    }

    @Override
    protected ActionType getDeviceActionType() {
        return ActionType.TwoChLightDeviceAction;
    }


    /* LISTENER */

    protected CircularSeekBar.OnCircularSeekBarChangeListener onColorPickerChangeListener = new CircularSeekBar.OnCircularSeekBarChangeListener() {

        final int sliderTimeThreshold = 250;
        long startTracking = 0;

        @Override
        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
            if (fromUser) {

                // Within the first 250 ms after touch start, the call below does nothing; after
                // that, each change pushes the state recorded by the previous change, because the
                // new one is stored further down.
                if (System.currentTimeMillis() - startTracking > sliderTimeThreshold) {
                    getAndSetNewLampState(fromUser);
                } else {
                    getAndSetNewLampState(false);
                }

                LedStateModel currentState = getCurrentStateToUse();

                int hue = huePicker.getColorTemperature();
                int sat = 0;
                // Falls back to 50 when there is no current state, so a picker value of 40 gives
                // hue 40, saturation 0 and brightness 50.
                int bri = currentState != null ? currentState.getBri() : 50;

                LedStateColorModel ledColorModel = new LedStateColorModel(hue, sat, bri);

                SwitchStateStatus status = SwitchStateStatus.On;
                LedStateModel ledState = new LedStateModel();
                ledState.setStatus(status);
                ledState.setColor(ledColorModel);

                userInteractState = ledState;
                userIsInteracting = true;
            }
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {
            startTracking = System.currentTimeMillis();
            userIsInteracting = true;
        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {
            // Always pushes on release, then clears the flag.
            getAndSetNewLampState(true);
            userIsInteracting = false;
        }

        // Acts only when shouldUpdateWithTouch is true and a user state has been recorded. It
        // applies userInteractState, not the locally built state, to a deep clone of the current
        // action and passes that clone to updateView. A null clone is logged and dropped.
        protected void getAndSetNewLampState(boolean shouldUpdateWithTouch) {

            if (shouldUpdateWithTouch) {
                LedStateModel currentState = getCurrentStateToUse();

                int hue = huePicker.getColorTemperature();
                int sat = 0;
                int bri = currentState != null ? currentState.getBri() : 50;

                LedStateColorModel ledColorModel = new LedStateColorModel(hue, sat, bri);

                SwitchStateStatus status = SwitchStateStatus.On;
                LedStateModel ledState = new LedStateModel();
                ledState.setStatus(status);
                ledState.setColor(ledColorModel);

                if (userInteractState == null) {
                    return;
                }

                TwoChLightDeviceAction lightDevice = (TwoChLightDeviceAction) ActionModel.deepClone(getCurrentAction());

                if (lightDevice == null) {
                    Log.e(TAG, "Could not set status, no task provided, action not found");
                    return;
                }

                lightDevice.setState(userInteractState);

                Log.d(TAG, "silder - new task = " + getValueToUse());
                updateView(lightDevice);
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_action_two_ch_input;
    }
}
