/*
 * Getter and setter contract for holding a paired device's DeviceModel.
 */
package nl.daldevio.android.link.device.base.add.interfaces;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public interface IDeviceModel {
    DeviceModel getPairedDevice();

    void setPairedDevice(DeviceModel device);

}
