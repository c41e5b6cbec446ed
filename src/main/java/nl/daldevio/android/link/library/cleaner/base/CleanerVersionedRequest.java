package nl.daldevio.android.link.library.cleaner.base;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

/**
 * Request to a robot cleaner. The connection's endpoint is the cleaner's resource root; getUrl()
 * returns it with "/" (and the version of a stored handshake, if any), ready for the path.
 */
public class CleanerVersionedRequest<R> extends LinkVersionedRequest<R> {

    public CleanerVersionedRequest(GatewayConnection gatewayConnection, int method, Class clazz, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, method, clazz, requestBody, listener, errorListener);
    }
}
