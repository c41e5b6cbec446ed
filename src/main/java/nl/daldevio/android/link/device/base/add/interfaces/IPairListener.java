package nl.daldevio.android.link.device.base.add.interfaces;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * <p>
 * Interface to listen to device pairing events
 */
public interface IPairListener {
    /**
     * Called when the device pairing has completed successfully
     *
     * @param device
     */
    void onDevicePairSuccess(DeviceModel device);
}
