package nl.daldevio.android.link.library.easyonline.v1.authentication.signup.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of a signup: the password the cloud made for the new account, which the app stores as
 * the account's hashed password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EasyOnlineSignupResponse {

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
