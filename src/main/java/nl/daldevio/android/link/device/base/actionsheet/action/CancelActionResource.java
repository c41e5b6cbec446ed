/*
 * Gives the cancel device action its label string, and returns -1 instead of an icon resource
 * because the action has no icon.
 */
package nl.daldevio.android.link.device.base.actionsheet.action;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionResource;

public class CancelActionResource extends DeviceActionResource {

	@Override
	public int getActionIconResource() {
		return -1;
	}

	@Override
	public int getActionStringResource() {
		return R.string.device_actions_action_cancel;
	}
}
