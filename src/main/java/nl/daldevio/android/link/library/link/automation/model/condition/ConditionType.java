package nl.daldevio.android.link.library.link.automation.model.condition;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Condition "type" strings. The first three match the keys of the condition classes;
 * only_when_dark is this app's choice, the callers never spell it out.
 */
public enum ConditionType implements Serializable {

    SpecificPreset("preset"),
    SpecificTime("specific_time"),
    AutoSleep("auto_sleep"),
    OnlyWhenDark("only_when_dark"),
    Unknown("unknown");

    private String type;

    ConditionType(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static ConditionType fromString(String value) {
        for (ConditionType t : values()) {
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
