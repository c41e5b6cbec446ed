/*
 * Gives an unrecognised device action a question-mark icon and the generic unknown string as its
 * resource ids.
 */
package nl.daldevio.android.link.device.base.actionsheet.action;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionResource;

public class UnknownActionResource extends DeviceActionResource {

	@Override
	public int getActionIconResource() {
		return R.drawable.ic_action_questionmark;
	}

	@Override
	public int getActionStringResource() {
		return R.string.unknown;
	}
}
