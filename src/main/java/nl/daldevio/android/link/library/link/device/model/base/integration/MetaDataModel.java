/*
 * Identifies a device behind a bridge by the device's id and type and the bridge's identifier and
 * type. These are read from and written to JSON under snake_case keys. equals and hashCode use all
 * four fields, while compareTo orders by the device id alone.
 */
package nl.daldevio.android.link.library.link.device.model.base.integration;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class MetaDataModel implements Comparable<MetaDataModel> , Serializable {

    /**
     * Stored as a string, so compareTo orders ids as text, not as numbers.
     */
    @JsonProperty("device_id")
    private String deviceId;
    @JsonProperty("device_type")
    private DeviceTypeEnum deviceType;
    @JsonProperty("bridge_identifier")
    private String bridgeIdentifier;
    @JsonProperty("bridge_type")
    private AuthGatewayTypeEnum bridgeType;

    /**
     * Constructor
     */
    public MetaDataModel() {
        /* Do nothing */
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public String getBridgeIdentifier() {
        return bridgeIdentifier;
    }

    public void setBridgeIdentifier(String bridgeIdentifier) {
        this.bridgeIdentifier = bridgeIdentifier;
    }

    public AuthGatewayTypeEnum getBridgeType() {
        return bridgeType;
    }

    public void setBridgeType(AuthGatewayTypeEnum bridgeType) {
        this.bridgeType = bridgeType;
    }

    @Override
    public String toString() {
        return "MetaDataModel{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceType=" + deviceType +
                ", bridgeIdentifier='" + bridgeIdentifier + '\'' +
                ", bridgeType=" + bridgeType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MetaDataModel)) return false;

        MetaDataModel metaData = (MetaDataModel) o;

        if (getDeviceId() != null ? !getDeviceId().equals(metaData.getDeviceId()) : metaData.getDeviceId() != null)
            return false;
        // Enum fields are compared by identity, which also handles a null on either side.
        if (getDeviceType() != metaData.getDeviceType()) return false;
        if (getBridgeIdentifier() != null ? !getBridgeIdentifier().equals(metaData.getBridgeIdentifier()) : metaData.getBridgeIdentifier() != null)
            return false;
        return getBridgeType() == metaData.getBridgeType();
    }

    @Override
    public int hashCode() {
        // Combines the four fields with the multiplier 31, in the same order that equals checks
        // them, and a null field contributes 0. Enum hash codes come from object identity, so the
        // result can differ between process runs and should not be stored.
        int result = getDeviceId() != null ? getDeviceId().hashCode() : 0;
        result = 31 * result + (getDeviceType() != null ? getDeviceType().hashCode() : 0);
        result = 31 * result + (getBridgeIdentifier() != null ? getBridgeIdentifier().hashCode() : 0);
        result = 31 * result + (getBridgeType() != null ? getBridgeType().hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(MetaDataModel another) {
        // Orders by deviceId alone. Two models with the same id but different type or bridge
        // compare as 0 even though equals returns false, and models with no deviceId sort before
        // those with one.
        if (getDeviceId() != null) {
            // The argument must not be null, because its getDeviceId call would then throw a
            // NullPointerException.
            if (another.getDeviceId() == null) return 1;
            // String ordering compares UTF-16 chars one by one, so "10" sorts before "9" and "B"
            // sorts before "a".
            return getDeviceId().compareTo(another.getDeviceId());
        } else
            return another.getDeviceId() == null ? 0 : -1;
    }
}
