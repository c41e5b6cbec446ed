/*
 * Posts to devices/<smokeId>/test/skip on the versioned base URL to skip a smoke detector's test,
 * with a fixed "{}" body and Void as the answer type.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

/**
 * Skips the overdue test of a smoke detector. The answer carries nothing.
 */
public class SmokeSkipTestRequest extends LinkVersionedRequest<Void> {
    private int smokeId;

    public SmokeSkipTestRequest(GatewayConnection connection, int smokeId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Void.class, "{}", listener, errorListener);
        this.smokeId = smokeId;
    }

    @Override
    public String getUrl() {
        // Example: smokeId 7 gives the base URL plus "devices/7/test/skip".
        return super.getUrl() + "devices/" + smokeId + "/test/skip";
    }
}
