package nl.daldevio.android.link.library.link.days;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Days of a timer, auto-sleep or task. Screens list the days in declaration order (Monday first)
 * and leave DontRepeat out. There is no Unknown: an unmatched string reads as null.
 */
public enum LinkDayEnum implements Serializable {

    Monday("monday"),
    Tuesday("tuesday"),
    Wednesday("wednesday"),
    Thursday("thursday"),
    Friday("friday"),
    Saturday("saturday"),
    Sunday("sunday"),
    DontRepeat("dont_repeat");

    private String type;

    LinkDayEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives null rather
     * than an error.
     */
    @JsonCreator
    public static LinkDayEnum fromString(String value) {
        for (LinkDayEnum t : values()) {
            if (t.getType().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return null;
    }

    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
