/*
 * Posts a fixed "{}" body to emergency/test on the versioned base URL so the gateway sends a test
 * message to the help contacts. The answer is parsed as a plain Object.
 */
package nl.daldevio.android.link.library.link.emergency.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

/**
 * Has the gateway send a test SMS to the help contacts.
 */
public class EmergencyTestRequest extends LinkVersionedRequest<Object> {

    public EmergencyTestRequest(GatewayConnection connection, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Object.class, "{}", listener, errorListener);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "emergency/test";
    }
}
