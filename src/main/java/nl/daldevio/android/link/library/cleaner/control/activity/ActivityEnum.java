package nl.daldevio.android.link.library.cleaner.control.activity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Activity sent with a control request: a move goes with Suspend, a program with
 * StartCleaning.
 */
public enum ActivityEnum implements Serializable {

    StartCleaning("start_cleaning"),
    Suspend("suspend"),
    Unknown("unknown");

    private String type;

    ActivityEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static ActivityEnum fromString(String value) {
        for (ActivityEnum t : values()) {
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

    /**
     * The wire string, as request bodies put it.
     */
    public String getTypeString() {
        return type;
    }
}
