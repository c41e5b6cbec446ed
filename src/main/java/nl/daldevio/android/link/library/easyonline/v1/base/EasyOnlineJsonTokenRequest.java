/*
 * Base for token-based requests to the cloud API. Its arguments go unchanged to
 * BaseEasyOnlineTokenJsonRequest, and it fixes the base address to the API root plus a version
 * segment.
 */
package nl.daldevio.android.link.library.easyonline.v1.base;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;

public class EasyOnlineJsonTokenRequest<R> extends BaseEasyOnlineTokenJsonRequest<R> {

    /**
     * Both constants end in a slash, so the joined base ends in "v1/" and a path added to it must
     * not start with one.
     */
    public static final String EASY_ONLINE_API_URL = "https://api.smarthome-cloud.example/";
    public static final String EASY_ONLINE_API_VERSION = "v1/";

    public EasyOnlineJsonTokenRequest(GatewayConnection gatewayConnection, int method, Class clazz, String jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, method, clazz, jsonRequest, listener, errorListener);
    }

    /**
     * Returns the bare base only, so a subclass that targets a path must override this and append
     * it.
     */
    @Override
    public String getUrl() {
        return getBaseUrl();
    }

    @Override
    public String getBaseUrl() {
        return EASY_ONLINE_API_URL + EASY_ONLINE_API_VERSION;
    }

}
