/*
 * Getter and setter contract for a device name string.
 */
package nl.daldevio.android.link.device.base.add.interfaces;

public interface IDeviceName {
    String getDeviceName();

    void setDeviceName(String name);
}
