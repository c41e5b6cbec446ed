/*
 * Edits the color of a two-channel light action in an automation task through a circular hue
 * picker. Drag events build an on-state from the picker's color temperature, zero saturation and
 * the current brightness. They keep it in the inherited userInteractState and userIsInteracting
 * fields. A send puts that state into a deep clone of the task, which goes to updateView.
 * updateView in turn moves a task's hue into the picker before the base class refreshes the rest.
 */
package nl.daldevio.android.link.automation.task.edit.input.led;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.device.led.base.ui.huepicker.TwoChLedHuePicker;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.ui.CircularSeekBar;

public class TwoChPresetInputFragment extends LedPresetInputFragment {

	private static final String TAG = TwoChPresetInputFragment.class.getSimpleName();

	public static final String TWO_CH_INPUT_SCREEN_KEY = "two_ch_input";

	private TwoChLedHuePicker huePicker;

	/**
	 * startTracking begins at 0, so a drag without a start-of-touch event is already past the 250
	 * ms threshold.
	 */
	protected CircularSeekBar.OnCircularSeekBarChangeListener onColorPickerChangeListener = new CircularSeekBar.OnCircularSeekBarChangeListener() {
		long startTracking = 0;
		final int sliderTimeThreshold = 250;

		@Override
		public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// Example: a touch starts at 1000 ms; a drag event at 1100 ms is not sent, and one
				// at 1300 ms is. Passing false makes getAndSetNewLampState do nothing.
				if (System.currentTimeMillis() - startTracking > sliderTimeThreshold)
					getAndSetNewLampState(fromUser);

				else {
					// interaction is too fast, limit it to be sent
					getAndSetNewLampState(false);
				}

				// The state is stored after the send above, so a send applies the state from the
				// previous drag event. Brightness falls back to 50 when there is no current state.
				LedStateModel previousState = getCurrentStateToUse();

				// Create our state
				LedStateColorModel ledStateColorModel = new LedStateColorModel(huePicker.getColorTemperature(), 0, previousState != null ? previousState.getBri() : 50);
				LedStateModel ledState = new LedStateModel();
				ledState.setStatus(SwitchStateStatus.On);
				ledState.setColor(ledStateColorModel);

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
			// Release always sends, so the last dragged state reaches the task even if the whole
			// drag stayed under the threshold.
			getAndSetNewLampState(true);
			userIsInteracting = false;
		}

		protected void getAndSetNewLampState(boolean sendCommandToLink) {
			if (sendCommandToLink) {
				LedStateModel previousState = getCurrentStateToUse();

				// Create our state
				LedStateColorModel ledStateColorModel = new LedStateColorModel(huePicker.getColorTemperature(), 0, previousState != null ? previousState.getBri() : 50);
				LedStateModel ledState = new LedStateModel();
				ledState.setStatus(SwitchStateStatus.On);
				ledState.setColor(ledStateColorModel);

				// Nothing happens until a drag has stored a state. The state is set on the action
				// in the clone, not on the task from getCurrentValue. A task without an action of
				// this type is only logged.
				if (userInteractState != null) {
					TaskModel newTaskModel = TaskModel.deepClone(getCurrentValue());
					if (newTaskModel != null && newTaskModel.getActionOfType(getDeviceActionType()) != null) {
						LightDeviceAction lightDeviceAction = (LightDeviceAction) newTaskModel.getActionOfType(getDeviceActionType());
						if (lightDeviceAction == null) {
							Log.e(TAG, "Could not set status, action not found");
						}

						else {
							lightDeviceAction.setState(userInteractState);
							Log.d(TAG, "silder - new task = " + getValueToUse());

							updateView(newTaskModel);
						}
					}
					else
						Log.e(TAG, "Could not set status, no task provided, action not found");
				}
			}
		}
	};

	@Override
	protected AutomationInputScreenType getInputScreenType() {
		return AutomationInputScreenType.TwoChInput;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The inflated layout must hold a TwoChLedHuePicker with id huePicker.
		huePicker = (TwoChLedHuePicker) view.findViewById(R.id.huePicker);
		huePicker.setOnSeekBarChangeListener(onColorPickerChangeListener);
		return view;
	}

	@Override
	protected void updateView(TaskModel task) {
		if (task != null) {
			LedStateModel ledStateToSet = getLedStateFromTask(task);

			if (getLedStateFromTask(task) != null) {
				LedStateColorModel colorModelToSet = ledStateToSet.getColor() != null ? ledStateToSet.getColor() : null;
				// analog holds only when the state differs from lastAnimatedState and its color
				// has a valid hue, brightness and saturation, with saturation below 1. Example:
				// saturation 0, as this picker builds it, moves the hue into the picker;
				// saturation 1 does not.
				boolean analog = !((lastAnimatedState != null && lastAnimatedState.equals(ledStateToSet)) || (colorModelToSet == null || !colorModelToSet.hasValidHue() || !colorModelToSet.hasValidBrightness() || !colorModelToSet.hasValidSaturation() || colorModelToSet.getSaturation() >= 1));
				if (analog) {
					Integer hueToSet = colorModelToSet.getHue();
					huePicker.setColorTemperature(hueToSet);
				}
			}

			// Runs for any non-null task, whether or not the picker moved.
			super.updateView(task);
		}
	}

	@Override
	protected ActionType getDeviceActionType() {
		return ActionType.TwoChLightDeviceAction;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_automation_two_ch_input;
	}

}
