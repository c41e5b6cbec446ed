package nl.daldevio.android.link.library.easyonline.v1.notification.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;

/**
 * Request to the cloud's push notification API, sent with the gateway token.
 */
public class NotificationRequest<R> extends BaseEasyOnlineTokenJsonRequest<R> {

    public NotificationRequest(GatewayConnection gatewayConnection, int method, Class clazz, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, method, clazz, requestBody, listener, errorListener);
    }

    /**
     * Ends in "/", so subclasses append their path without a separator.
     */
    @Override
    public String getUrl() {
        return super.getUrl() + "notification/";
    }
}
