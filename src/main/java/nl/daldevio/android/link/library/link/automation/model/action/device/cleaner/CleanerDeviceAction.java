package nl.daldevio.android.link.library.link.automation.model.action.device.cleaner;

import com.fasterxml.jackson.annotation.JsonIgnore;

import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceStateActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerStateModel;

/**
 * Automation action that sends a cleaner to work (On) or to its dock (Off) with a
 * CleanerStateModel; it reports CleanerHWDeviceAction as its type and Cleaner as its device type.
 */
public class CleanerDeviceAction extends DeviceStateActionModel<CleanerStateModel> {

    public static final String DEVICE_CLEANER_ACTION_KEY = "device_cleaner";

    @Override
    public ActionType getType() {
        return ActionType.CleanerHWDeviceAction;
    }

    @Override
    public DeviceTypeEnum getDeviceType() {
        return DeviceTypeEnum.Cleaner;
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
        return "CleanerDeviceAction{" +
                "type=" + getType() +
                ", deviceType=" + getDeviceType() +
                ", state=" + getState() +
                '}';
    }
}
