/*
 * Builds a GET request that lists discovery results for one device type, parsed as a
 * DiscoveryIntegrationResponse and handed to the listeners. The URL is the base URL plus a
 * discovery path chosen by the type in getUrl.
 */
package nl.daldevio.android.link.library.link.integration.request;

import com.android.volley.Request;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIntegrationResponse;

public class DiscoveryIntegrationRequest extends LinkVersionedRequest<DiscoveryIntegrationResponse> {

    private DeviceTypeEnum deviceType;

    public DiscoveryIntegrationRequest(GatewayConnection connection,
                                       DeviceTypeEnum deviceType,
                                       Response.Listener<DiscoveryIntegrationResponse> responseListener,
                                       Response.ErrorListener errorListener) {

        super(connection, Request.Method.GET, DiscoveryIntegrationResponse.class, "", responseListener, errorListener);
        // Read by getUrl to choose the path segment.
        this.deviceType = deviceType;
    }

    @Override
    public String getUrl() {

        // deviceType must not be null, since a switch on a null enum throws NullPointerException.
        // For example, Cleaner gives the base URL followed by devices/discovery/cleaner.
        switch (deviceType) {
            case Cleaner:
                return super.getUrl() + "devices/discovery/cleaner";
            case SmartSwitch:
                return super.getUrl() + "devices/discovery/plug";
            case Camera:
                return super.getUrl() + "devices/discovery/camera";
            default:
                // Any other device type falls back to the bare base URL.
                return super.getUrl();
        }
    }

}
