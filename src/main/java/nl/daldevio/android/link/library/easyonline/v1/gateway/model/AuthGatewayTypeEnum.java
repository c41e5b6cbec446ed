package nl.daldevio.android.link.library.easyonline.v1.gateway.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * Type of a gateway or bridge in the cloud and integration JSON. toString gives the wire string,
 * because EasyOnlineIdentifyApplianceRequest puts the enum itself into its JSON body.
 */
public enum AuthGatewayTypeEnum implements Serializable {

    Link("link"),
    Unknown("unknown");

    private String type;

    AuthGatewayTypeEnum(String type) {
        this.type = type;
    }

    /**
     * Case-insensitive match on the JSON string. A null or unmatched value gives Unknown rather
     * than an error.
     */
    @JsonCreator
    public static AuthGatewayTypeEnum fromString(String value) {
        for (AuthGatewayTypeEnum t : values()) {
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

    @Override
    public String toString() {
        return type;
    }
}
