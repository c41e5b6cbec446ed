/*
 * Maps card priority strings to constants for Jackson: fromString reads them without regard to
 * case, and type() writes the same string back.
 */
package nl.daldevio.android.link.library.link.card;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Card priority (JSON key "priority" of CardModel). Unknown has no helper in CardLevelHelpers,
 * so it gets the default background.
 */
public enum CardLevel implements Serializable {

    Alarm("alarm"),
    Important("important"),
    Warning("warning"),
    Notification("notification"),
    Information("information"),
    LowPriority("low_priority"),
    Skip("skip"),
    Unknown("unknown");

    private String type;

    CardLevel(String type) {
        this.type = type;
    }

    @JsonCreator
    public static CardLevel fromString(String value) {
        // Matching ignores case, so "LOW_PRIORITY" gives LowPriority.
        for (CardLevel t : values()) {
            if (t.getType().equalsIgnoreCase(value)) {
                return t;
            }
        }
        // A null or unlisted string falls through to Unknown instead of failing the parse.
        return Unknown;
    }

    /**
     * Unknown is written back as "unknown".
     */
    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
