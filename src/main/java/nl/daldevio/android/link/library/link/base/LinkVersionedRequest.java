/*
 * Adds an API version segment to the base URL, chosen from the gateway's handshake: the highest
 * supported version not above the one the gateway reports.
 */
package nl.daldevio.android.link.library.link.base;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;

public class LinkVersionedRequest<R> extends LinkJsonRequest<R> {
    public LinkVersionedRequest(GatewayConnection gatewayConnection, int method, Class clazz, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, method, clazz, url, listener, errorListener);
    }

    @Override
    public String getUrl() {
        //versioned api call
        int currentVersion = -1;
        HandshakeModel handshakeModel = gatewayConnection.getHandshake();
        if (handshakeModel != null){
            currentVersion = handshakeModel.getApiVersion();
        }

        // A handshake of 15 gives v15, 20 gives v16, and 10 gives v8. With no handshake the
        // version stays -1, nothing matches, and the URL has no version segment.
        for (int version : SUPPORTED_API_VERSIONS){
            if (currentVersion >= version ){
                return super.getUrl() + "v" + (version) + "/";
            }
        }
        //nothing works, return without.
        return super.getUrl();
    }
}
