package nl.daldevio.android.link.library.link.device.model.contact;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * What a contact sensor guards (JSON key "role" of a contact sensor). Any other string, or null,
 * reads as Unknown.
 */
public enum ContactSensorRole implements Serializable {

    Door("door"),
    Window("window"),
    Unknown("unknown");

    private String type;

    ContactSensorRole(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive.
     */
    @JsonCreator
    public static ContactSensorRole fromString(String s) {
        for (ContactSensorRole role : ContactSensorRole.values()) {
            if (role.getType().equalsIgnoreCase(s)) {
                return role;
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
