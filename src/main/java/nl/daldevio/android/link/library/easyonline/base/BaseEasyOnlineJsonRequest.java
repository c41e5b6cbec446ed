package nl.daldevio.android.link.library.easyonline.base;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonTokenRequest;

/**
 * Request to the Easy Online cloud. Its URL is the cloud base URL from CloudConnection plus the API
 * version; subclasses append their path to it.
 */
public class BaseEasyOnlineJsonRequest<R> extends JacksonRequest<R> {

    public BaseEasyOnlineJsonRequest(int method, Class clazz, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, clazz, requestBody, listener, errorListener);
    }

    @Override
    public String getUrl() {
        return getBaseUrl();
    }

    /**
     * Ends in "/", e.g. "https://cloud.example/v1/".
     */
    public String getBaseUrl() {
        return CloudConnection.getCloudUrl() + EasyOnlineJsonTokenRequest.EASY_ONLINE_API_VERSION;
    }
}
