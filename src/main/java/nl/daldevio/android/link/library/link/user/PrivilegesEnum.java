package nl.daldevio.android.link.library.link.user;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Keys of a user's privilege map. No privilege is named by the app; every key reads as Unknown.
 */
public enum PrivilegesEnum implements Serializable {

    Unknown("unknown");

    private String type;

    PrivilegesEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static PrivilegesEnum fromString(String value) {
        for (PrivilegesEnum t : values()) {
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
