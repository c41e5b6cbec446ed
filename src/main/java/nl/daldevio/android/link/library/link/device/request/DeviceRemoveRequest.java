/*
 * Builds a DELETE request for one device. The id given to the constructor is stored and appended
 * to the versioned base URL as devices/<id> when Volley asks for the URL. The answer is parsed
 * into DeviceRemoveResponse.
 */
package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.response.DeviceRemoveResponse;

/**
 * Removes a device from the gateway.
 */
public class DeviceRemoveRequest extends LinkVersionedRequest<DeviceRemoveResponse> {
    private int deviceId;

    public DeviceRemoveRequest(GatewayConnection connection, int deviceId, Response.Listener<DeviceRemoveResponse> listener, Response.ErrorListener errorListener) {
        super(connection, Method.DELETE, DeviceRemoveResponse.class, "", listener, errorListener);
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // Example: deviceId 12 gives the base URL plus "devices/12".
        return super.getUrl() + "devices/" + deviceId;
    }
}
