/*
 * Gives the shared device framework the smoke detector's fixed display data: which action sheet
 * rows it allows, and the icon and name resources it uses.
 */
package nl.daldevio.android.link.device.smoke;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.base.data.DeviceDataResource;

public class SWSmokeDetectorDataResource extends DeviceDataResource {

	@Override
	public List<DeviceActionRowType> getAllowedActionSheetActions() {
		// A new list is built on each call, and history is added before edit, which sets the order
		// of the rows.
		List<DeviceActionRowType> actions = new ArrayList<DeviceActionRowType>();
		actions.add(DeviceActionRowType.HISTORY);
		actions.add(DeviceActionRowType.EDIT);

		return actions;
	}

	@Override
	public int getActionSheetIconResource() {
		return R.drawable.ic_smoke_detector;
	}

	@Override
	public int getDeviceNameResource() {
		return R.string.device_name_smoke_detector;
	}

	@Override
	public int getRoomDetailsIconResource() {
		return R.drawable.ic_smoke_detector;
	}

}
