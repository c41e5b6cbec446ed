/*
 * Builds a GET request for the cleaner's current state, parsed as a CleanerModel and handed to the
 * given listener, or the failure to the error listener.
 */
package nl.daldevio.android.link.library.cleaner.status.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.cleaner.base.CleanerVersionedRequest;
import nl.daldevio.android.link.library.cleaner.status.model.base.CleanerModel;

/** Gets the current Cleaner model */
public class GetCleanerRequest extends CleanerVersionedRequest
{
    public GetCleanerRequest(GatewayConnection connection, Response.Listener<CleanerModel> listener, Response.ErrorListener errorListener)
    {
        // An empty path is given here because getUrl decides the whole address.
        super(connection, Method.GET, CleanerModel.class, "", listener, errorListener);
    }

    @Override
    public String getUrl()
    {
        // With a gateway connection the request goes to that connection's endpoint as it is, with
        // no path added, unlike the timer and version requests, which append a segment to
        // super.getUrl().
        if (gatewayConnection != null)
            return gatewayConnection.getEndpoint();

        return super.getUrl();
    }

    @Override
    public void deliverError(VolleyError error)
    {
        Fabric.isInitialized();

        super.deliverError(error);
    }

    @Override
    protected String fabricRequestTag()
    {
        return "Vacuum API Issue: move request failed";
    }
}
