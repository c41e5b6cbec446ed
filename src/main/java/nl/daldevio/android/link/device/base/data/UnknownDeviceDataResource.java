/*
 * Fallback resources for device types with no mapping of their own: the generic unknown name, a
 * question-mark room icon, no action-sheet icon and no allowed actions.
 */
package nl.daldevio.android.link.device.base.data;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;

public class UnknownDeviceDataResource extends DeviceDataResource {

	public int getDeviceNameResource() {
		return R.string.unknown;
	}

    public int getRoomDetailsIconResource() {
        return R.drawable.ic_action_questionmark;
    }

    public int getActionSheetIconResource() {
        // 0 is not a valid Android resource id, so it stands for no icon.
        return 0;
    }

    public List<DeviceActionRowType> getAllowedActionSheetActions() {
        // Returns a new empty list on each call, so a caller can change it without affecting
        // others.
        return new ArrayList<DeviceActionRowType>();
    }
}
