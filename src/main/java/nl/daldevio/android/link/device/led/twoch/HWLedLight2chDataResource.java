package nl.daldevio.android.link.device.led.twoch;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.base.data.DeviceDataResource;

/**
 * Display resources and action sheet entries for the two-channel (white tones) LED light.
 */
public class HWLedLight2chDataResource extends DeviceDataResource {
    // ------------------------------------------------------------------------------------------
    // ---------------------------------------- RESOURCES   -----------------------------------
    // ------------------------------------------------------------------------------------------

    @Override
    public int getDeviceNameResource() {
        return R.string.device_name_led_light_2ch;
    }

    @Override
    public int getRoomDetailsIconResource() {
        // The room details and the action sheet use the same icon.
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
        // A new list on each call; the order here is the order shown.
        List<DeviceActionRowType> actions = new ArrayList<>();
        actions.add(DeviceActionRowType.ABRACADABRA);
        actions.add(DeviceActionRowType.HISTORY);
        actions.add(DeviceActionRowType.EDIT);
        return actions;
    }
}
