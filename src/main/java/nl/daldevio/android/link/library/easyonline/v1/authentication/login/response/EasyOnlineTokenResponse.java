package nl.daldevio.android.link.library.easyonline.v1.authentication.login.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A token from the cloud. Callers read it both as the public field and through getToken.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EasyOnlineTokenResponse {

    public String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The token itself is left out of logs.
        return "EasyOnlineTokenResponse{" +
                "hasToken=" + (token != null) +
                '}';
    }
}
