package nl.daldevio.android.link.library.link.info.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.info.LinkInfo;

/**
 * Gets the gateway's name and location, from the endpoint that name and location edits post to.
 */
public class LinkInfoRequest extends LinkVersionedRequest<LinkInfo> {

    public LinkInfoRequest(GatewayConnection connection, Response.Listener<LinkInfo> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, LinkInfo.class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "info";
    }
}
