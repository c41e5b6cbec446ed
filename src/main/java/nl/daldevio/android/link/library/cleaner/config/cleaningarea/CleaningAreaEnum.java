package nl.daldevio.android.link.library.cleaner.config.cleaningarea;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Cleaning area setting of the cleaner (JSON key "cleaning_area" of CleanerModel). Only
 * Unknown is named by the app; any value reads as Unknown.
 */
public enum CleaningAreaEnum implements Serializable {

    Unknown("unknown");

    private String type;

    CleaningAreaEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static CleaningAreaEnum fromString(String value) {
        for (CleaningAreaEnum t : values()) {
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
