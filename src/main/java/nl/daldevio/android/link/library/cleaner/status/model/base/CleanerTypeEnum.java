/*
 * Converts between cleaner model type strings and constants: fromString matches
 * case-insensitively, so "HW_VACUUM_BL800" gives HWVacuumBL800, and type() supplies the string
 * Jackson writes back.
 */
package nl.daldevio.android.link.library.cleaner.status.model.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Cleaner model type. "hw_vacuum_bl800" is the subtype name CleanerModel's JSON type info
 * uses.
 */
public enum CleanerTypeEnum implements Serializable {

    HWVacuumBL800("hw_vacuum_bl800"),
    Unknown("unknown");

    private String type;

    CleanerTypeEnum(String type) {
        this.type = type;
    }

    @JsonCreator
    public static CleanerTypeEnum fromString(String value) {
        for (CleanerTypeEnum t : values()) {
            if (t.getType().equalsIgnoreCase(value)) {
                return t;
            }
        }
        // A null or unlisted string, such as "hw_vacuum_x", lands here instead of failing the
        // read.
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
