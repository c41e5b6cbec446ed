/*
 * Input screen for an on/off choice in an automation task. Its broadcast key is both the intent
 * action and the extra key that SwitchStateContentHolder uses to report a tapped status.
 */
package nl.daldevio.android.link.automation.task.edit.input.onoff;

import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.DeviceInputScreen;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class OnOffInputFragment extends DeviceInputScreen<DeviceModel> {

	public static final String ON_OFF_INPUT_SCREEN_KEY = "on_off_input";
	public static final String ON_OFF_INPUT_BROADCAST_KEY = "on_off_input_broadcast";

	@Override
	protected AutomationInputScreenType getInputScreenType() {
		return AutomationInputScreenType.OnOffInput;
	}

	/**
	 * Does nothing with the task.
	 */
	@Override
	protected void updateView(TaskModel task) {

	}
}
