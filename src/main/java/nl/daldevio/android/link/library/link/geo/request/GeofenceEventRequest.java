/*
 * POST request that sends a GeofenceStatusModel as its JSON body to the gateway's "v14/geo" path
 * and parses the reply into a GeofenceStatusModel for the listener. getBody serialises the stored
 * model with the inherited mapper each time it is called, and getUrl appends the path to the base
 * URL from LinkJsonRequest.
 */
package nl.daldevio.android.link.library.link.geo.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.fasterxml.jackson.core.JsonProcessingException;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;
import nl.daldevio.android.link.library.link.geo.response.GeofenceStatusModel;

public class GeofenceEventRequest extends LinkJsonRequest<GeofenceStatusModel> {

    private static final String TAG = "GeofenceEventRequest";
    private GeofenceStatusModel newStatus;
    /**
     * Applied in the constructor through setRetryPolicy, replacing whatever policy the superclass
     * set up.
     */
    public RetryPolicy retryPolicy = new Policy(10000, 6, 1);

    public GeofenceEventRequest(GatewayConnection connection, GeofenceStatusModel newStatusModel, Response.Listener<GeofenceStatusModel> listener, Response.ErrorListener errorListener) {
        super(connection, Request.Method.POST, GeofenceStatusModel.class, null,listener, errorListener);
        this.newStatus = newStatusModel;
        setRetryPolicy(retryPolicy);
    }

    @Override
    public byte[] getBody() {
        // If serialisation fails the exception is only printed and an empty body is sent.
        String output = "";
        try {
            output = mapper.writeValueAsString(newStatus);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // Encoded with the platform default charset.
        return output.getBytes();
    }

    @Override
    public String getUrl() {
        // The path is concatenated with no separator added, so the base URL must already end where
        // the path can follow.
        return super.getUrl() + "v14/geo";
    }

}
