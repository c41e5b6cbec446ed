/*
 * Gives the edit device action its icon and label as resource ids: the pencil drawable and its
 * action string.
 */
package nl.daldevio.android.link.device.base.actionsheet.action;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionResource;

public class EditActionResource extends DeviceActionResource {

	@Override
	public int getActionIconResource() {
		return R.drawable.ic_edit_pencil;
	}

	@Override
	public int getActionStringResource() {
		return R.string.device_actions_action_edit;
	}
}
