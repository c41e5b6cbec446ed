package nl.daldevio.android.link.library.cleaner.config.light;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * UV light mode of the cleaner (JSON key "uv_light" of CleanerModel). Only Unknown is named
 * by the app; any value reads as Unknown.
 */
public enum UvLightEnum implements Serializable {

    Unknown("unknown");

    private String type;

    UvLightEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static UvLightEnum fromString(String value) {
        for (UvLightEnum t : values()) {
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
