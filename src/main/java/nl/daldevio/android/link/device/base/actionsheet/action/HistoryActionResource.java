/*
 * Gives the history device action its icon and label as resource ids: the small history drawable
 * and its action string.
 */
package nl.daldevio.android.link.device.base.actionsheet.action;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionResource;

public class HistoryActionResource extends DeviceActionResource {

	@Override
	public int getActionIconResource() {
		return R.drawable.ic_history_small;
	}

	@Override
	public int getActionStringResource() {
		return R.string.device_actions_action_history;
	}
}
