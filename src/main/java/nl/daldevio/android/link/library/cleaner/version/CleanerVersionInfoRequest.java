/*
 * Sends a GET to the version path under the cleaner's base URL and delivers the parsed VersionInfo
 * to the listener, or the failure to the error listener.
 */
package nl.daldevio.android.link.library.cleaner.version;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.cleaner.base.CleanerVersionedRequest;

/** Retrieves the version info for the current Vacuum device*/
public class CleanerVersionInfoRequest extends CleanerVersionedRequest
{
    public CleanerVersionInfoRequest(GatewayConnection connection, Response.Listener<VersionInfo> listener, Response.ErrorListener errorListener)
    {
        super(connection, Method.GET, VersionInfo.class, "", listener, errorListener);
    }

    @Override
    public String getUrl()
    {
        // Unlike GetCleanerRequest, this always builds on the base URL from
        // CleanerVersionedRequest and only adds the path.
        return super.getUrl() + "version";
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
        return "Vacuum API Issue: version request failed";
    }
}
