/*
 * Getter and setter contract for a device's SwitchStateStatus value.
 */
package nl.daldevio.android.link.device.base.add.interfaces;

import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

public interface IDeviceStateStatus {
    SwitchStateStatus getStateStatus();

    void setStateStatus(SwitchStateStatus stateStatus);
}
