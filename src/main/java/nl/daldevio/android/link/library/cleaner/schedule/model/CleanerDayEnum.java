package nl.daldevio.android.link.library.cleaner.schedule.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Weekday of a cleaner schedule entry (JSON key "weekday"). Declared Monday first, so schedule
 * items sort by week day; getValue is the path segment of schedule/{day}.
 */
public enum CleanerDayEnum implements Serializable {

    Monday("monday"),
    Tuesday("tuesday"),
    Wednesday("wednesday"),
    Thursday("thursday"),
    Friday("friday"),
    Saturday("saturday"),
    Sunday("sunday"),
    Unknown("unknown");

    private String type;

    CleanerDayEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static CleanerDayEnum fromString(String value) {
        for (CleanerDayEnum t : values()) {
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
     * The wire string, also used as the URL segment of a day's schedule.
     */
    public String getValue() {
        return type;
    }
}
