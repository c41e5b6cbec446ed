/*
 * Narrows the LED light action to five-channel hardware by fixing the device type to HWLed5Ch and
 * the action type to FiveChLightDeviceAction. State handling, doesSomething and the logging
 * constructor all come from LightDeviceAction.
 */
package nl.daldevio.android.link.library.link.automation.model.action.device.led;

import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class FiveChLightDeviceAction extends LightDeviceAction {

    /**
     * Hides the LightDeviceAction constant of the same name and value.
     */
    public static final String LIGHT_DEVICE_ACTION_KEY = "device";

    @Override
    public DeviceTypeEnum getDeviceType() {
        return DeviceTypeEnum.HWLed5Ch;
    }

    @Override
    public ActionType getType() {
        return ActionType.FiveChLightDeviceAction;
    }

    @Override
    public String toString() {
        return "FiveChLightDeviceAction{" +
                "type=" + getType() +
                ", deviceType=" + getDeviceType() +
                ", doesSomething=" + doesSomething() +
                '}';
    }

}
