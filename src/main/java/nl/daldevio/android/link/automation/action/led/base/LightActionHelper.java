/*
 * Supplies the light-action behaviour that the shared device action helper code delegates to: the
 * action type, the five-channel input screen type, a localized description of the chosen on/off
 * status, and new action instances.
 */
package nl.daldevio.android.link.automation.action.led.base;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.DeviceActionHelper;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.led.LedPresetInputFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

public class LightActionHelper<A extends LightDeviceAction>
		extends DeviceActionHelper<A, LedPresetInputFragment> {

	@Override
	public ActionType getActionType() {
        return ActionType.LightDeviceAction;
	}

	public AutomationInputScreenType getInputScreenType() {
		return AutomationInputScreenType.FiveChInput;
	}

	@Override
	public String describeAction(Context context, A action) {

		// A null action skips all status checks and falls through to the superclass description at
		// the end.
		if(action != null) {
			//Calculate a description
			//For now we will just display the values of this action

			if (action.getState() != null && action.getState().getStatus() != null && SwitchStateStatus.Unknown != action.getState().getStatus()) {

				// Only On and Off get their own text here; any other non-Unknown status uses the
				// superclass description.
				switch (action.getState().getStatus()) {

					case On:
						return context.getString(R.string.device_switch_on);
					case Off:
						return context.getString(R.string.device_switch_off);
					default:
						return super.describeAction(context, action);

				}
                } else {
				    // Reached when the state is null, its status is null, or the status is
				    // Unknown, so an action with no chosen status reads as "no action".
				    return context.getString(R.string.device_switch_no_action);
                }

		}

		return super.describeAction(context, action);
	}

	@Override
    public A getNewActionInstance() {
        return (A) new LightDeviceAction();
    }

	@Override
	public ActionEditScreen getActionInputScreen(LightDeviceAction action) {
		return null;
	}
}
