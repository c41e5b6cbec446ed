/*
 * Translates one device's update status between its JSON string and a constant: Jackson calls
 * fromString to read it and type() to write it.
 */
package nl.daldevio.android.link.library.link.update.model.device;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Update status of one device in a device update (JSON key "status" of
 * DeviceUpdateStatusModel).
 */
public enum DeviceUpdateStatus implements Serializable {

    Ready("ready"),
    Failed("failed"),
    Timeout("timeout"),
    Unknown("unknown");

    private String type;

    DeviceUpdateStatus(String type) {
        this.type = type;
    }

    @JsonCreator
    public static DeviceUpdateStatus fromString(String value) {
        for (DeviceUpdateStatus t : values()) {
            // The first constant whose string equals the value, ignoring case, is returned;
            // "TIMEOUT" gives Timeout, while an unlisted string such as "busy", or null, gives
            // Unknown.
            if (t.getType().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return Unknown;
    }

    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
