package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of a Link code check: the identifier of the Link the code belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkVerifyResponse {

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return "LinkVerifyResponse{" +
                "identifier='" + identifier + '\'' +
                '}';
    }
}
