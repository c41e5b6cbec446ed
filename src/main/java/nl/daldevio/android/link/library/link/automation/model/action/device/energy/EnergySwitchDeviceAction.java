package nl.daldevio.android.link.library.link.automation.model.action.device.energy;

import com.fasterxml.jackson.annotation.JsonIgnore;

import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceStateActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;

/**
 * Automation action that switches an energy socket with an EnergySwitchStateModel; it reports
 * EnergySocketDeviceAction as its type and HWEnergySwitch as its device type.
 */
public class EnergySwitchDeviceAction extends DeviceStateActionModel<EnergySwitchStateModel> {

    public static final String DEVICE_ENERGY_ACTION_KEY = "device_energy";

    @Override
    public ActionType getType() {
        return ActionType.EnergySocketDeviceAction;
    }

    @Override
    public DeviceTypeEnum getDeviceType() {
        return DeviceTypeEnum.HWEnergySwitch;
    }

    /**
     * Derived value, so JsonIgnore keeps it out of the JSON.
     */
    @Override
    @JsonIgnore
    public boolean doesSomething() {
        // True only when a state with a known status is set.
        return getState() != null && getState().getStatus() != null && SwitchStateStatus.Unknown != getState().getStatus();
    }

    @Override
    public String toString() {
        return "EnergySwitchDeviceAction{" +
                "type=" + getType() +
                ", deviceType=" + getDeviceType() +
                ", state=" + getState() +
                '}';
    }
}
