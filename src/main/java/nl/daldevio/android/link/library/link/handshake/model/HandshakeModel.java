/*
 * Holds the device's handshake reply: API version, version strings, whether it is configured, and
 * the supported device types. Jackson can fill it directly, and the copy constructor gives an
 * independent device-type list. equals and hashCode use all five fields, so the model can be
 * compared or used as a map key after a handshake.
 */
package nl.daldevio.android.link.library.link.handshake.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

/**
 * JSON properties with no matching field are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HandshakeModel implements Serializable {

    /**
     * Stays -1 until a value is set or parsed.
     */
    private int apiVersion = -1;
    private String version;
    private String marketVersion;
    private boolean configured;
    private ArrayList<DeviceTypeEnum> deviceTypes;

    public HandshakeModel() {
    }

    /**
     * Copies every field. The device-type list is copied into a new ArrayList, so later changes to
     * either list don't affect the other, and a null list stays null.
     */
    public HandshakeModel(HandshakeModel copy) {
        this.apiVersion = copy.apiVersion;
        this.version = copy.version;
        this.marketVersion = copy.marketVersion;
        this.configured = copy.configured;
        if(copy.getDeviceTypes() != null) {
            this.deviceTypes = new ArrayList<DeviceTypeEnum>(copy.getDeviceTypes());
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public ArrayList<DeviceTypeEnum> getDeviceTypes() {
        return deviceTypes;
    }

    public String getMarketVersion() {
        return marketVersion;
    }

    public void setMarketVersion(String marketVersion) {
        this.marketVersion = marketVersion;
    }

    /**
     * Filters the given list in place, removing null entries and Unknown, and then stores that
     * same list. The caller's list is therefore changed, and passing null throws a
     * NullPointerException.
     */
    public void setDeviceTypes(ArrayList<DeviceTypeEnum> deviceTypes) {
        deviceTypes.removeAll(Collections.singleton(null));
        deviceTypes.removeAll(Collections.singleton(DeviceTypeEnum.Unknown));
        this.deviceTypes = deviceTypes;
    }

    /**
     * Two models are equal when all five fields match. Strings are compared with null-safe equals,
     * and device lists are compared element by element in order, so the same types in a different
     * order are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HandshakeModel)) return false;

        HandshakeModel that = (HandshakeModel) o;

        if (getApiVersion() != that.getApiVersion()) return false;
        if (isConfigured() != that.isConfigured()) return false;
        if (getVersion() != null ? !getVersion().equals(that.getVersion()) : that.getVersion() != null)
            return false;
        if (getMarketVersion() != null ? !getMarketVersion().equals(that.getMarketVersion()) : that.getMarketVersion() != null)
            return false;
        return getDeviceTypes() != null ? getDeviceTypes().equals(that.getDeviceTypes()) : that.getDeviceTypes() == null;

    }

    /**
     * Combines the same fields as equals with multiplier 31. For example, apiVersion 2 with null
     * strings, false and a null list gives 2, 62, 1922, 59582 and then 1847042.
     */
    @Override
    public int hashCode() {
        int result = getApiVersion();
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        result = 31 * result + (getMarketVersion() != null ? getMarketVersion().hashCode() : 0);
        result = 31 * result + (isConfigured() ? 1 : 0);
        result = 31 * result + (getDeviceTypes() != null ? getDeviceTypes().hashCode() : 0);
        return result;
    }

    /**
     * Prints apiVersion, version, configured and deviceTypes.
     */
    @Override
    public String toString() {
        return "HandshakeModel{" +
                "apiVersion=" + apiVersion +
                ", version='" + version + '\'' +
                ", configured=" + configured +
                ", deviceTypes=" + deviceTypes +
                '}';
    }
}
