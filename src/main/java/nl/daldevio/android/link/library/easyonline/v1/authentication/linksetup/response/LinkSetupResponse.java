package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the Link setup: the Link's identifier, the endpoint the app reaches it at and a token
 * for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkSetupResponse {

    private String identifier;

    private String endpoint;

    private String token;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "LinkSetupResponse{" +
                "identifier='" + identifier + '\'' +
                ", endpoint='" + endpoint + '\'' +
                '}';
    }
}
