package nl.daldevio.android.link.library.cleaner.config.brushhead;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Brush head fitted to the cleaner (JSON key "brush" of CleanerModel). Only Unknown is
 * named by the app; any value reads as Unknown.
 */
public enum BrushHeadTypeEnum implements Serializable {

    Unknown("unknown");

    private String type;

    BrushHeadTypeEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static BrushHeadTypeEnum fromString(String value) {
        for (BrushHeadTypeEnum t : values()) {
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
