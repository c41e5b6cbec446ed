/*
 * Declares a generic contract for a holder of a device before and after editing; the setters take
 * any DeviceModel, while the getters return T.
 */
package nl.daldevio.android.link.device.base.settings.interfaces;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public interface DeviceEditInterface<T extends DeviceModel>{
    public T getOldDevice();

    public void setOldDevice(DeviceModel oldDevice);

    public T getUpdatedDevice();

    public void setUpdatedDevice(DeviceModel updatedDevice);
}
