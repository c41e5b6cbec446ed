/*
 * Builds a GET request for the gateway's device list, parsed by the parent into a DeviceModel
 * array, whose path is the versioned base URL from LinkVersionedRequest followed by "devices".
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Gets all devices of the gateway.
 */
public class DeviceListRequest extends LinkVersionedRequest<DeviceModel[]> {

    public DeviceListRequest(GatewayConnection connection, Response.Listener<DeviceModel[]> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, DeviceModel[].class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        // The segment is appended with no separator of its own, so the parent's base URL supplies
        // the trailing slash.
        return super.getUrl() + "devices";
    }
}
