package nl.daldevio.android.link.library.cleaner.control.move;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Direction of the cleaner: sent as "direction" by CleanerMoveRequest and read as "direction"
 * of CleanerModel. Only Unknown is named by the app.
 */
public enum MoveEnum implements Serializable {

    Unknown("unknown");

    private String type;

    MoveEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static MoveEnum fromString(String value) {
        for (MoveEnum t : values()) {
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
