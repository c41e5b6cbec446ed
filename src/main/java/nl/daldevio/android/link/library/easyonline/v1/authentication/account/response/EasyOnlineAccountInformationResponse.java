/*
 * Holds the display name from the account answer; Jackson fills it through setName and, with
 * ignoreUnknown, skips every other key. toString prints it as name='…'.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.account.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Account details from the cloud; the app shows the display name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EasyOnlineAccountInformationResponse {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EasyOnlineAccountInformationResponse{" +
                "name='" + name + '\'' +
                '}';
    }
}
