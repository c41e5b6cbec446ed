package nl.daldevio.android.link.library.easyonline.v1.base;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineJsonRequest;

/**
 * Request to the v1 cloud API without a gateway token. getUrl() returns the base, ending in "/", to
 * which subclasses append their path.
 */
public class EasyOnlineJsonRequest<R> extends BaseEasyOnlineJsonRequest<R> {

    public EasyOnlineJsonRequest(int method, Class clazz, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, clazz, requestBody, listener, errorListener);
    }
}
