package nl.daldevio.android.link.library.easyonline.v1.shop.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The address of the shop page, already logged in for the account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopLoginUrlResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ShopLoginUrlResponse{" +
                "url='" + url + '\'' +
                '}';
    }
}
