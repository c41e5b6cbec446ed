/*
 * Builds a GET request to the gateway's handshake path and reads the answer into HandshakeModel,
 * extending LinkJsonRequest rather than the versioned request class.
 */
package nl.daldevio.android.link.library.link.handshake.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;

/**
 * Gets the gateway's handshake. Not versioned: the API version comes from this answer.
 */
public class HandshakeRequest extends LinkJsonRequest<HandshakeModel> {

    public HandshakeRequest(GatewayConnection gatewayConnection, Response.Listener<HandshakeModel> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.GET, HandshakeModel.class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        // The path is joined to the parent's base URL without a separator.
        return super.getUrl() + "handshake";
    }
}
