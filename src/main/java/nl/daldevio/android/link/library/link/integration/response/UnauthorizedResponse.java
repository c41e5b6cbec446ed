package nl.daldevio.android.link.library.link.integration.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a 412 answer to an integration discovery: the page where the user logs in to the
 * third-party account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnauthorizedResponse {

    @JsonProperty("redirect_url")
    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String toString() {
        return "UnauthorizedResponse{" +
                "redirectUrl='" + redirectUrl + '\'' +
                '}';
    }
}
