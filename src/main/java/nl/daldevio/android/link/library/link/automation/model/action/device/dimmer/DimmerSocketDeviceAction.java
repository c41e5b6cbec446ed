/*
 * Describes an automation action that puts a dimmer socket into a DimmerSocketStateModel state.
 * The action and device types are fixed by overrides rather than stored, and doesSomething tells
 * whether the held state would change the socket.
 */
package nl.daldevio.android.link.library.link.automation.model.action.device.dimmer;

import com.fasterxml.jackson.annotation.JsonIgnore;

import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceStateActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;

public class DimmerSocketDeviceAction extends DeviceStateActionModel<DimmerSocketStateModel> {

    public static final String DEVICE_DIMMER_ACTION_KEY = "device_dimmer";

    @Override
    public ActionType getType() {
        return ActionType.DimmerDeviceAction;
    }

    @Override
    public DeviceTypeEnum getDeviceType() {
        return DeviceTypeEnum.HWDimmer;
    }

    @Override
    @JsonIgnore
    public boolean doesSomething() {
        // True only when a state exists, it has a status, and that status is not
        // SwitchStateStatus.Unknown; a state with status Unknown gives false. The null checks come
        // first, so getStatus is never called on a missing state.
        return getState() != null && getState().getStatus() != null && SwitchStateStatus.Unknown != getState().getStatus();
    }

    @Override
    public String toString() {
        return "CleanerDeviceAction{" +
                "type=" + getType() +
                ", deviceType=" + getDeviceType() +
                ", doesSomething=" + doesSomething() +
                '}';
    }
}
