/*
 * Three switch states with lowercase JSON names. fromString matches case-insensitively and turns
 * any other value, null included, into Unknown, so reading never fails on an unexpected string.
 */
package nl.daldevio.android.link.library.link.device.model.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum SwitchStateStatus {

    Unknown("unknown"),
    On("on"),
    Off("off");

    private String type;

    /**
     * Writes the lowercase name, such as "on".
     */
    @JsonValue final String type() { return type;}
    SwitchStateStatus(String type) {
        this.type = type;
    }

    @JsonCreator
    public static SwitchStateStatus fromString(String s) {
        for (SwitchStateStatus type: SwitchStateStatus.values()) {
            if (type.getType().equalsIgnoreCase(s)) {
                return type;
            }
        }
        return Unknown;
    }

    public String getType() {
        return type;
    }
}
