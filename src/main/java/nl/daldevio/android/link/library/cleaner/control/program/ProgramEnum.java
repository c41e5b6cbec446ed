package nl.daldevio.android.link.library.cleaner.control.program;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Cleaning program: sent as "program" by CleanerProgramRequest and read as "program" of
 * CleanerModel. Only Unknown is named by the app.
 */
public enum ProgramEnum implements Serializable {

    Unknown("unknown");

    private String type;

    ProgramEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static ProgramEnum fromString(String value) {
        for (ProgramEnum t : values()) {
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
