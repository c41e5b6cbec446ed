package nl.daldevio.android.link.library.link.emergency.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * When help contacts are informed of an alarm (JSON key "handling"). InformDelayAdapter shows
 * the values in declaration order and leaves out the last two (None and Unknown).
 */
public enum InformDelayEnum implements Serializable {

    Immediately("immediately"),
    AfterTwoMinutes("after_two_minutes"),
    AfterApproval("after_approval"),
    None("none"),
    Unknown("unknown");

    private String type;

    InformDelayEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static InformDelayEnum fromString(String value) {
        for (InformDelayEnum t : values()) {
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
