/*
 * Turns the "status" string of a contact sensor state into a constant and back. Reading never
 * fails, because text that matches nothing maps to Unknown.
 */
package nl.daldevio.android.link.library.link.device.model.contact;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Contact sensor state "status". Any other string, or null, reads as Unknown.
 */
public enum ContactStateModelStatus implements Serializable {

    Open("open"),
    Closed("closed"),
    Tampered("tampered"),
    Unknown("unknown");

    private String type;

    ContactStateModelStatus(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive.
     */
    @JsonCreator
    public static ContactStateModelStatus fromString(String s) {
        // Walks the constants in declaration order. "CLOSED" matches Closed, while "ajar" finds no
        // match and falls through to the return below.
        for (ContactStateModelStatus status : ContactStateModelStatus.values()) {
            if (status.getType().equalsIgnoreCase(s)) {
                return status;
            }
        }
        return Unknown;
    }

    /**
     * Writes the lowercase string, so an unmatched value read earlier goes out as "unknown".
     */
    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
