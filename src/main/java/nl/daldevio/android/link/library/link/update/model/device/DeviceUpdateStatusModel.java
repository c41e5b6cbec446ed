/*
 * Holds one device's name and update status as read from JSON, with unknown keys skipped. A status
 * string that matches no constant becomes Unknown, while a missing status key leaves the field
 * null.
 */
package nl.daldevio.android.link.library.link.update.model.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One device of a device update: its name and how its update went.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceUpdateStatusModel implements Serializable {

    private String name;

    private DeviceUpdateStatus status;

    /**
     * Jackson creates instances through this constructor and then fills them through the setters.
     */
    public DeviceUpdateStatusModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceUpdateStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceUpdateStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DeviceUpdateStatusModel{" +
                "name='" + name + '\'' +
                ", status=" + status +
                '}';
    }
}
