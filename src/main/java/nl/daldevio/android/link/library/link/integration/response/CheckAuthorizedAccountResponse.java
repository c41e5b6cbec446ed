package nl.daldevio.android.link.library.link.integration.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of token/check/{type}: whether the gateway holds an authorised account for that
 * integration.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckAuthorizedAccountResponse {

    private boolean authorized;

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    @Override
    public String toString() {
        return "CheckAuthorizedAccountResponse{" +
                "authorized=" + authorized +
                '}';
    }
}
