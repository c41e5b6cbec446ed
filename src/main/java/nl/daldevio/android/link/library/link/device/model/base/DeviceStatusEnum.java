package nl.daldevio.android.link.library.link.device.model.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Connection status of a device (JSON key "status" of a device). A string that matches none of
 * the constants reads as null.
 */
public enum DeviceStatusEnum implements Serializable {

    Ok("ok"),
    OutOfReach("out_of_reach"),
    BadFlash("bad_flash");

    private String type;

    DeviceStatusEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive.
     */
    @JsonCreator
    public static DeviceStatusEnum fromString(String s) {
        for (DeviceStatusEnum status : DeviceStatusEnum.values()) {
            if (status.getType().equalsIgnoreCase(s)) {
                return status;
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
