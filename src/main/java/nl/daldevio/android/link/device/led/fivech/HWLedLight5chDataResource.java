/*
 * Static resources for the five-channel LED light: the name string and icons used for it in room
 * details and the action sheet, plus the action-sheet rows it offers.
 */
package nl.daldevio.android.link.device.led.fivech;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.base.data.DeviceDataResource;

public class HWLedLight5chDataResource extends DeviceDataResource {
    // ------------------------------------------------------------------------------------------
    // ---------------------------------------- RESOURCES   -----------------------------------
    // ------------------------------------------------------------------------------------------

    @Override
    public int getDeviceNameResource() {
        return R.string.device_name_led_light_5ch;
    }

    @Override
    public int getRoomDetailsIconResource() {
        return R.drawable.ic_led_lamp;
    }

    @Override
    public int getActionSheetIconResource() {
        return R.drawable.ic_led_lamp;
    }

    // ------------------------------------------------------------------------------------------
    // ---------------------------------------- METHODS/OVERRIDES -----------------------------
    // ------------------------------------------------------------------------------------------

    /**
     * Get the allowed actions for this specific device type
     */
    @Override
    public List<DeviceActionRowType> getAllowedActionSheetActions() {
        // Each call builds a fresh list, so callers can change it without affecting other callers.
        // The rows appear in the order they are added: ABRACADABRA, HISTORY, EDIT.
        List<DeviceActionRowType> actions = new ArrayList<>();
        actions.add(DeviceActionRowType.ABRACADABRA);
        actions.add(DeviceActionRowType.HISTORY);
        actions.add(DeviceActionRowType.EDIT);
        return actions;
    }
}
