package nl.daldevio.android.link.device.base.add.interfaces;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

/**
 * Listener if a device is picked
 */
public interface IDevicePickListener {
    void onDevicePicked(DeviceTypeEnum deviceTypeEnum);
}
