package nl.daldevio.android.link.library.easyonline.v1.gateway.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of appliance/link. The app reads none of its fields, so every key is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthGatewayTokenModel {

    public AuthGatewayTokenModel() {
    }
}
