/*
 * Describes dimmer-socket device actions to the generic DeviceActionHelper: it reports their
 * action type and input screen type, turns an action's on/off status into display text, and
 * creates new action instances along with the fragments used to pick a preset and to edit an
 * action.
 */
package nl.daldevio.android.link.automation.action.dimmer;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.DeviceActionHelper;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.action.dimmer.edit.DimmerActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.dimmer.DimmerPresetInputFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.dimmer.DimmerSocketDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;

public class DimmerActionHelper extends DeviceActionHelper<DimmerSocketDeviceAction, DimmerPresetInputFragment> {
	@Override
	public ActionType getActionType() {
		return ActionType.DimmerDeviceAction;
	}

	@Override
	public AutomationInputScreenType getAutomationInputScreenType() {
		return AutomationInputScreenType.DimmerInput;
	}

	@Override
	public String describeAction(Context context, DimmerSocketDeviceAction action) {
		// A null state, a null status or Unknown all read as "no action". On and Off map to their
		// own strings. Any other status, and a null action, fall through to the superclass text.
		if (action != null) {
			DimmerSocketStateModel onOffStateModel = action.getState();
			if (onOffStateModel == null || onOffStateModel.getStatus() == null || SwitchStateStatus.Unknown == onOffStateModel.getStatus()) {
				return context.getString(R.string.device_switch_no_action);
			}
			switch (onOffStateModel.getStatus()) {
				case On:
					return context.getString(R.string.device_switch_on);
				case Off:
					return context.getString(R.string.device_switch_off);
			}
		}
		return super.describeAction(context, action);
	}

	@Override
	public DimmerSocketDeviceAction getNewActionInstance() {
		return new DimmerSocketDeviceAction();
	}

	@Override
	public DimmerPresetInputFragment getAutomationInputScreen(TaskModel taskModel) {
		// The task model is not read, and each call returns a new fragment.
		return new DimmerPresetInputFragment();
	}

	@Override
	public ActionEditScreen getActionInputScreen(DimmerSocketDeviceAction action) {
		// The action argument is not passed on, and each call builds a new edit screen.
		return new DimmerActionEditScreen();
	}
}
