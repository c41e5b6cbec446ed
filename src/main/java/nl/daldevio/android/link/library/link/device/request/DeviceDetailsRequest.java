/*
 * GET request for the details of one device, parsed into a DeviceDetailsResponse.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.response.v1.DeviceDetailsResponse;

/**
 * Gets a device's card, recent history and timers.
 */
public class DeviceDetailsRequest extends LinkVersionedRequest<DeviceDetailsResponse> {
    private int deviceId;

    public DeviceDetailsRequest(GatewayConnection connection, int deviceId, Response.Listener<DeviceDetailsResponse> listener, Response.ErrorListener errorListener) {
        // The body is the empty string. The device id is kept for building the URL.
        super(connection, Method.GET, DeviceDetailsResponse.class, "", listener, errorListener);
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // The path is appended to the parent URL with no separator added. Device id 7 gives the
        // parent URL followed by "devices/7/details".
        return super.getUrl() + "devices/" + deviceId + "/details";
    }
}
