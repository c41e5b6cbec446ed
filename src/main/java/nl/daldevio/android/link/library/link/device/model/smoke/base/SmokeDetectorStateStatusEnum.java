/*
 * Maps the smoke detector state's "status" string to a constant and back, and never fails on
 * unknown text.
 */
package nl.daldevio.android.link.library.link.device.model.smoke.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Smoke detector state "status". Any other string, or null, reads as Unknown.
 */
public enum SmokeDetectorStateStatusEnum implements Serializable {

    Smoke("smoke"),
    Ok("ok"),
    Unknown("unknown");

    private String type;

    SmokeDetectorStateStatusEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive.
     */
    @JsonCreator
    public static SmokeDetectorStateStatusEnum fromString(String s) {
        // Checks the constants in declaration order. "SMOKE" matches Smoke, while null or "alarm"
        // matches nothing and drops to Unknown.
        for (SmokeDetectorStateStatusEnum status : SmokeDetectorStateStatusEnum.values()) {
            if (status.getType().equalsIgnoreCase(s)) {
                return status;
            }
        }
        return Unknown;
    }

    /**
     * Writes the lowercase string, so Unknown is written as "unknown".
     */
    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
