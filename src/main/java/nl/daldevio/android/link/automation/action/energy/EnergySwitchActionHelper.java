/*
 * Handles energy-socket switch actions for the generic DeviceActionHelper, in the same shape as
 * the dimmer helper. It reports the EnergySocketDeviceAction type and turns an action's on/off
 * status into display text. It also creates new actions, the preset input fragment and the edit
 * screen, each as a fresh object per call.
 */
package nl.daldevio.android.link.automation.action.energy;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.DeviceActionHelper;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.action.energy.edit.EnergySwitchActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.energy.EnergyPresetInputFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.energy.EnergySwitchDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

public class EnergySwitchActionHelper extends DeviceActionHelper<EnergySwitchDeviceAction, EnergyPresetInputFragment> {
	@Override
	public ActionType getActionType() {
		return ActionType.EnergySocketDeviceAction;
	}

	@Override
	public AutomationInputScreenType getAutomationInputScreenType() {
		return AutomationInputScreenType.DimmerInput;
	}

	@Override
	public String describeAction(Context context, EnergySwitchDeviceAction action) {
		// The state is looked up again for each check instead of being held in a local. A null
		// state, a null status or Unknown give the "no action" string, and On and Off give their
		// own strings.
		if (action != null) {
			if (action.getState() == null || action.getState().getStatus() == null || SwitchStateStatus.Unknown == action.getState().getStatus()) {
				return context.getString(R.string.device_switch_no_action);
			}
			switch (action.getState().getStatus()) {
				case On:
					return context.getString(R.string.device_switch_on);
				case Off:
					return context.getString(R.string.device_switch_off);
			}
		}
		// Reached for a null action or for any status other than On, Off or Unknown, and leaves
		// the text to the superclass.
		return super.describeAction(context, action);
	}

	@Override
	public ActionEditScreen getActionInputScreen(EnergySwitchDeviceAction action) {
		return new EnergySwitchActionEditScreen();
	}

	@Override
	public EnergySwitchDeviceAction getNewActionInstance() {
		return new EnergySwitchDeviceAction();
	}

	@Override
	public EnergyPresetInputFragment getAutomationInputScreen(TaskModel taskModel) {
		return new EnergyPresetInputFragment();
	}
}
