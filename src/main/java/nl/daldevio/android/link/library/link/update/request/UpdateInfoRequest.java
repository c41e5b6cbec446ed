/*
 * Builds an unversioned GET for the gateway's firmware update state by extending LinkJsonRequest
 * instead of the versioned base. getUrl appends firmware, and the answer is parsed into an
 * UpdateInfoResponse.
 */
package nl.daldevio.android.link.library.link.update.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;

/**
 * Gets the state of the gateway's firmware update. Not versioned, like the download and apply
 * requests.
 */
public class UpdateInfoRequest extends LinkJsonRequest<UpdateInfoResponse> {

    public UpdateInfoRequest(GatewayConnection connection, Response.Listener<UpdateInfoResponse> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, UpdateInfoResponse.class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "firmware";
    }

    @Override
    protected String fabricRequestTag() {
        // Returns fixed tag text for a failed firmware request; when it is used is up to the base
        // class.
        return "Link Issue: Firmware request failed";
    }
}
