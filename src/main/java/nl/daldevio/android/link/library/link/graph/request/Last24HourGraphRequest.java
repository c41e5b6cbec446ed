/*
 * Builds a GET request to the device's last-24-hours graph under the versioned base URL, and the
 * parent request reads the answer into Last24HourGraphModel.
 */
package nl.daldevio.android.link.library.link.graph.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.graph.model.graph.Last24HourGraphModel;

/**
 * Gets the graph of a device's last 24 hours (energy, temperature, humidity).
 */
public class Last24HourGraphRequest extends LinkVersionedRequest<Last24HourGraphModel> {
    private int deviceId;

    public Last24HourGraphRequest(GatewayConnection connection, int deviceId, Response.Listener<Last24HourGraphModel> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, Last24HourGraphModel.class, "", listener, errorListener);
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // The path is appended to the base URL with no separator, so deviceId 7 adds
        // "devices/7/graphs/last24" right after whatever super.getUrl() ends with.
        return super.getUrl() + "devices/" + deviceId + "/graphs/last24";
    }
}
