package nl.daldevio.android.link.library.link.preset.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Presets of the Link. The constant names are the wire strings, so toString also gives them
 * (GetAutomationTasksRequest appends the enum itself to "?preset=").
 */
public enum LinkPresetEnum implements Serializable {

    home("home"),
    away("away"),
    sleep("sleep"),
    holiday("holiday"),
    unknown("unknown");

    private String type;

    LinkPresetEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives unknown rather
     * than an error.
     */
    @JsonCreator
    public static LinkPresetEnum fromString(String value) {
        for (LinkPresetEnum t : values()) {
            if (t.getType().equalsIgnoreCase(value)) {
                return t;
            }
        }
        return unknown;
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
