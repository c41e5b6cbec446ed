/*
 * GET request that fetches one device by id and parses the reply as a DeviceModel.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Gets one device.
 */
public class DeviceGetRequest extends LinkVersionedRequest<DeviceModel> {
    private int deviceId;

    public DeviceGetRequest(GatewayConnection connection, int deviceId, Response.Listener<DeviceModel> listener, Response.ErrorListener errorListener) {
        // The body is the empty string. The id is kept only for the URL.
        super(connection, Method.GET, DeviceModel.class, "", listener, errorListener);
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // No separator is added before the path. Device id 42 gives the parent URL followed by
        // "devices/42".
        return super.getUrl() + "devices/" + deviceId;
    }
}
