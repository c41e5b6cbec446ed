/*
 * Maps preventive status strings to constants for Jackson: fromString matches case-insensitively,
 * so "ACTIVE" gives Active, and any unmatched or null input gives Unknown because
 * equalsIgnoreCase(null) is false.
 */
package nl.daldevio.android.link.library.link.automation.model.preventive;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

@SuppressWarnings("unused")
public enum PreventiveInfoStatusEnum implements Serializable {

    Inactive ("inactive"),
    Active ("active"),
    Unknown ("unknown");

    private String type;

    PreventiveInfoStatusEnum(String type) {
        this.type = type;
    }

    @JsonCreator
    public static PreventiveInfoStatusEnum fromString(String typeName) {
        for (PreventiveInfoStatusEnum t : values()) {
            if (t.getType().equalsIgnoreCase(typeName)) {
                return t;
            }
        }
        return Unknown;
    }

    /**
     * Serialization writes the lowercase string held in type, not the constant name.
     */
    @JsonValue
    final String type() {
        return type;
    }

    public String getType() {
        return type;
    }
}
