package nl.daldevio.android.link.library.cleaner.config.sound;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Sound setting of the cleaner (JSON key "sound" of CleanerModel). Only Unknown is named by
 * the app; any value reads as Unknown.
 */
public enum SoundModeEnum implements Serializable {

    Unknown("unknown");

    private String type;

    SoundModeEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static SoundModeEnum fromString(String value) {
        for (SoundModeEnum t : values()) {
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
