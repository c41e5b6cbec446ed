/*
 * Converts the JSON strings naming a kind of update to constants and back for Jackson, with
 * Unknown for any string it does not list.
 */
package nl.daldevio.android.link.library.link.update.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Kind of update (JSON key "type" of UpdateInfoResponse).
 */
public enum UpdateType implements Serializable {

    FirmwareUpdate("firmware"),
    DeviceUpdate("device"),
    RfUpdate("rf"),
    Unknown("unknown");

    private String type;

    UpdateType(String type) {
        this.type = type;
    }

    @JsonCreator
    public static UpdateType fromString(String value) {
        for (UpdateType t : values()) {
            // "RF" gives RfUpdate because case is ignored; null matches nothing and so reaches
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
