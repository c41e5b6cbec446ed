/*
 * Describes a smart switch integration device. It pairs the generic integration model with
 * SmartSwitchStateModel as its state type, reports DeviceTypeEnum.SmartSwitch from getType, and
 * wraps the inherited toString in a SmartSwitchModel label.
 */
package nl.daldevio.android.link.library.link.device.model.integration.smartswitch;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;

/**
 * SmartSwitch model
 */
public class SmartSwitchModel extends IntegrationDeviceModel<SmartSwitchStateModel> implements Serializable {

    /**
     * The key's value is "plug_outlet", which differs from the class name.
     */
    public static final String SMART_SWITCH_KEY = "plug_outlet";

    @Override
    public DeviceTypeEnum getType() {
        return DeviceTypeEnum.SmartSwitch;
    }

    @Override
    public String toString() {
        return "SmartSwitchModel{" +
                super.toString() +
                '}';
    }
}
