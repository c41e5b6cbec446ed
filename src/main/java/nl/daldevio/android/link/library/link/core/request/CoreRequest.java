package nl.daldevio.android.link.library.link.core.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;

/**
 * Gets the whole state of the home (devices, rooms, cards, preset, ...) in one answer; the sync
 * polls it.
 */
public class CoreRequest extends LinkVersionedRequest<CoreResponse> {

    public CoreRequest(GatewayConnection gatewayConnection, Response.Listener<CoreResponse> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.GET, CoreResponse.class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "core";
    }
}
