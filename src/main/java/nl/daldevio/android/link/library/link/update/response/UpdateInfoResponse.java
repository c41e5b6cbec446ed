/*
 * Holds the gateway's answer about a firmware, device or rf update as Jackson reads it, skipping
 * unknown keys. The type and status enums turn unmatched strings into their Unknown constants.
 * Absent keys leave fields null, progress at -1 and duration at 0. The device list and the nested
 * DeviceFirmwareUpdate are filled only for answers that carry those keys. Every field has a
 * setter, so the object can also be built or changed by hand.
 */
package nl.daldevio.android.link.library.link.update.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.update.model.UpdateStatus;
import nl.daldevio.android.link.library.link.update.model.UpdateType;
import nl.daldevio.android.link.library.link.update.model.device.DeviceUpdateStatusModel;

/**
 * The update the gateway offers or is installing: what it is, how far it got (progress below 0
 * means unknown) and how long it should take. Serializable, because it travels in an Intent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfoResponse implements Serializable {

    private String id;

    private UpdateType type;

    private String description;

    private UpdateStatus status;

    /**
     * Starts at -1 so that an answer without a progress key reads as unknown rather than 0
     * percent. Any value below 0 means the same.
     */
    private int progress = -1;

    /**
     * Named like its getter, so the JSON key is "duration_seconds".
     */
    private int duration_seconds;

    /**
     * Stays null, not empty, when the answer has no devices key, so callers must check it before
     * iterating.
     */
    private ArrayList<DeviceUpdateStatusModel> devices;

    /**
     * The JSON key device_firmware_update differs from the field name, so it is mapped explicitly
     * here rather than taken from the getter name.
     */
    @JsonProperty("device_firmware_update")
    private DeviceFirmwareUpdate deviceFirmwareUpdate;

    public UpdateInfoResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UpdateType getType() {
        return type;
    }

    public void setType(UpdateType type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UpdateStatus getStatus() {
        return status;
    }

    public void setStatus(UpdateStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDuration_seconds() {
        return duration_seconds;
    }

    public void setDuration_seconds(int duration_seconds) {
        this.duration_seconds = duration_seconds;
    }

    public ArrayList<DeviceUpdateStatusModel> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<DeviceUpdateStatusModel> devices) {
        this.devices = devices;
    }

    public DeviceFirmwareUpdate getDeviceFirmwareUpdate() {
        return deviceFirmwareUpdate;
    }

    public void setDeviceFirmwareUpdate(DeviceFirmwareUpdate deviceFirmwareUpdate) {
        this.deviceFirmwareUpdate = deviceFirmwareUpdate;
    }

    @Override
    public String toString() {
        // devices prints as a bracketed list of DeviceUpdateStatusModel{...} entries, and each
        // nested object uses its own toString, or null.
        return "UpdateInfoResponse{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                ", duration_seconds=" + duration_seconds +
                ", devices=" + devices +
                ", deviceFirmwareUpdate=" + deviceFirmwareUpdate +
                '}';
    }

    /**
     * Which device type a device update is for. DeviceTypeEnum also reads the update names
     * (e.g. "rf868_led_light_2ch").
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeviceFirmwareUpdate implements Serializable {

        /**
         * Read from the device_type key. How a device type string is turned into a constant is
         * left to DeviceTypeEnum.
         */
        @JsonProperty("device_type")
        private DeviceTypeEnum updateDeviceType;

        public DeviceFirmwareUpdate() {
        }

        public DeviceTypeEnum getUpdateDeviceType() {
            return updateDeviceType;
        }

        public void setUpdateDeviceType(DeviceTypeEnum updateDeviceType) {
            this.updateDeviceType = updateDeviceType;
        }

        @Override
        public String toString() {
            return "DeviceFirmwareUpdate{" +
                    "updateDeviceType=" + updateDeviceType +
                    '}';
        }
    }
}
