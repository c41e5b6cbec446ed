/*
 * Describes how the water leak detector appears in shared device UI: the actions its action sheet
 * offers, its icon in the action sheet and in room details, and its name resource.
 */
package nl.daldevio.android.link.device.water;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.base.data.DeviceDataResource;

public class SWLeakDetectorDataResource extends DeviceDataResource {

    @Override
    public List<DeviceActionRowType> getAllowedActionSheetActions() {
        // A new list is built on each call, with history listed before edit.
        final List<DeviceActionRowType> actions = new ArrayList<>();
        actions.add(DeviceActionRowType.HISTORY);
        actions.add(DeviceActionRowType.EDIT);
        return actions;
    }

    @Override
    public int getActionSheetIconResource() {
        return R.drawable.ic_water_detector;
    }

    @Override
    public int getDeviceNameResource() {
        return R.string.device_name_water_detector;
    }

    @Override
    public int getRoomDetailsIconResource() {
        return R.drawable.ic_water_detector;
    }
}
