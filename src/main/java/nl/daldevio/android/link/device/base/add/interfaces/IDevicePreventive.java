package nl.daldevio.android.link.device.base.add.interfaces;

public interface IDevicePreventive {
    /**
     * If the device is a preventive device
     *
     * @return
     */
    boolean isPreventiveDevice();

    /**
     * Set if the device is a preventive device
     *
     * @param isPreventive
     */
    void setPreventiveDevice(boolean isPreventive);
}
