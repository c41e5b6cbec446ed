/*
 * Maps a water detector state's "status" string to a constant and back. Unmatched text never
 * raises an error.
 */
package nl.daldevio.android.link.library.link.device.model.water.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Water (leak) detector state "status". Any other string, or null, reads as Unknown.
 */
public enum WaterStateModelStatus implements Serializable {

    Leak("leak"),
    Ok("ok"),
    Unknown("unknown");

    private String type;

    WaterStateModelStatus(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive.
     */
    @JsonCreator
    public static WaterStateModelStatus fromString(String s) {
        // Tries the constants in declaration order. "LEAK" matches Leak, while "wet" or null runs
        // out and becomes Unknown.
        for (WaterStateModelStatus status : WaterStateModelStatus.values()) {
            if (status.getType().equalsIgnoreCase(s)) {
                return status;
            }
        }
        return Unknown;
    }

    /**
     * Writes the lowercase string, so Unknown goes out as "unknown".
     */
    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
