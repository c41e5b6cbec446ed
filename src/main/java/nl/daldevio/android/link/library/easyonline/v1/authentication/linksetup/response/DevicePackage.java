/*
 * Holds the device types read from the "package" field of a JSON reply; equality, hash code and
 * the copy all depend on that one list only.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class DevicePackage {

    @JsonProperty("package")
    private ArrayList<DeviceTypeEnum> deviceTypes;

    public DevicePackage() {
        super();
    }

    // copy constructor
    public DevicePackage(DevicePackage dp) {
        super();
        if (dp.getDeviceTypes() != null) {
            this.deviceTypes = new ArrayList<DeviceTypeEnum>(dp.getDeviceTypes());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DevicePackage that = (DevicePackage) o;

        // Equal when both lists are null, or when both hold the same types in the same order.
        return deviceTypes != null ? deviceTypes.equals(that.deviceTypes) : that.deviceTypes == null;

    }

    @Override
    public int hashCode() {
        return deviceTypes != null ? deviceTypes.hashCode() : 0;
    }

    public ArrayList<DeviceTypeEnum> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(ArrayList<DeviceTypeEnum> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    @Override
    public String toString() {
        return "device type : {" + deviceTypes + "}";
    }
}
