package nl.daldevio.android.link.library.cleaner.status.model.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Status of the cleaner (JSON key "status" of CleanerModel). Only Unknown is named by the app;
 * any value reads as Unknown.
 */
public enum CleanerStatusEnum implements Serializable {

    Unknown("unknown");

    private String type;

    CleanerStatusEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static CleanerStatusEnum fromString(String value) {
        for (CleanerStatusEnum t : values()) {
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
