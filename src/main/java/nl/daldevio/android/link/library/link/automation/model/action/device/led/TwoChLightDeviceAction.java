/*
 * Narrows the LED light action to two-channel hardware by fixing the device type to HWLed2Ch and
 * the action type to TwoChLightDeviceAction. State handling, doesSomething and the logging
 * constructor come from LightDeviceAction.
 */
package nl.daldevio.android.link.library.link.automation.model.action.device.led;

import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class TwoChLightDeviceAction extends LightDeviceAction {

    /**
     * Hides the LightDeviceAction constant of the same name and value.
     */
    public static final String LIGHT_DEVICE_ACTION_KEY = "device";

    @Override
    public DeviceTypeEnum getDeviceType() {
        return DeviceTypeEnum.HWLed2Ch;
    }

    @Override
    public ActionType getType() {
        return ActionType.TwoChLightDeviceAction;
    }

    @Override
    public String toString() {
        return "TwoChLightDeviceAction{" +
                "type=" + getType() +
                ", deviceType=" + getDeviceType() +
                ", doesSomething=" + doesSomething() +
                '}';
    }

}
