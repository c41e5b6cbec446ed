/*
 * Builds a GET whose address is the shop URL with os, app and target appended as query parameters,
 * and whose reply is parsed as a ShopLoginUrlResponse.
 */
package nl.daldevio.android.link.library.easyonline.v1.shop.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;
import nl.daldevio.android.link.library.easyonline.v1.shop.response.ShopLoginUrlResponse;

/**
 * GET to the shop's address (CloudConnection.getShopUrl). The empty path given to the superclass
 * plays no part, because getUrl returns the full address.
 */
public class ShopLoginUrlRequest extends BaseEasyOnlineTokenJsonRequest<ShopLoginUrlResponse> {
    public static final String SHOP_URL = "https://redirect.vendor.example/";

    private String app;
    private String target;

    public ShopLoginUrlRequest(GatewayConnection gatewayConnection, String app, String target, Response.Listener<ShopLoginUrlResponse> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.GET, ShopLoginUrlResponse.class, "", listener, errorListener);
        this.app = app;
        this.target = target;
    }

    @Override
    public String getUrl() {
        // Values go into the query as given, without URL encoding, and a null value becomes the
        // text "null". Example: app "x" and target "y" give the shop URL followed by
        // "?os=android&app=x&target=y".
        return CloudConnection.getShopUrl() + "?os=android&app=" + this.app + "&target=" + this.target;
    }
}
