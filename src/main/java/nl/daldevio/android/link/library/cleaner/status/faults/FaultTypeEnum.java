package nl.daldevio.android.link.library.cleaner.status.faults;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Fault reported by the cleaner (entries of "faults" in CleanerModel). Only Unknown is named by
 * the app; any value reads as Unknown.
 */
public enum FaultTypeEnum implements Serializable {

    Unknown("unknown");

    private String type;

    FaultTypeEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static FaultTypeEnum fromString(String value) {
        for (FaultTypeEnum t : values()) {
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
