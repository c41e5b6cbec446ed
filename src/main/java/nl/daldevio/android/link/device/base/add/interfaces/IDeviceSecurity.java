package nl.daldevio.android.link.device.base.add.interfaces;

public interface IDeviceSecurity {
    /**
     * If the device is a security device
     *
     * @return
     */
    boolean isSecurityDevice();

    /**
     * Set if the device is a security device
     *
     * @param isSecurity
     */
    void setSecurityDevice(boolean isSecurity);
}
