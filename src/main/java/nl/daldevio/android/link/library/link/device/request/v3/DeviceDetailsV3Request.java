/*
 * Fetches one device's details in the v3 format by a GET on devices/<id>/details/v3. The answer is
 * parsed into DeviceDetailsResponseV3, whose flat event list the app groups into day sections.
 */
package nl.daldevio.android.link.library.link.device.request.v3;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceDetailsResponseV3;

/**
 * Gets a device's details in the third format, with history sections.
 */
public class DeviceDetailsV3Request extends LinkVersionedRequest<DeviceDetailsResponseV3> {
    private int deviceId;

    public DeviceDetailsV3Request(GatewayConnection connection, int deviceId, Response.Listener<DeviceDetailsResponseV3> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, DeviceDetailsResponseV3.class, "", listener, errorListener);
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // Example: deviceId 3 gives the base URL plus "devices/3/details/v3".
        return super.getUrl() + "devices/" + deviceId + "/details/v3";
    }
}
