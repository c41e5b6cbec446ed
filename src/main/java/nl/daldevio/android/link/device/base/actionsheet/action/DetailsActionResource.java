/*
 * Gives the details device action its icon and label as resource ids: the small details drawable
 * and its action string.
 */
package nl.daldevio.android.link.device.base.actionsheet.action;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionResource;

public class DetailsActionResource extends DeviceActionResource {

	@Override
	public int getActionIconResource() {
		return R.drawable.ic_details_small;
	}

	@Override
	public int getActionStringResource() {
		return R.string.device_actions_action_details;
	}
}
