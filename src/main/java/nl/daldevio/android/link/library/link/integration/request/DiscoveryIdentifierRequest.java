/*
 * Builds a GET request that looks up one device by identifier within the discovery path for its
 * type. The answer is parsed as a DiscoveryIdentifierResponse and handed to the listeners. getUrl
 * builds the full URL from the type and identifier each time it is read.
 */
package nl.daldevio.android.link.library.link.integration.request;

import com.android.volley.Request;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;

public class DiscoveryIdentifierRequest extends LinkVersionedRequest<DiscoveryIdentifierResponse> {

    private DeviceTypeEnum deviceType;
    /**
     * Appended unchanged as the last path segment, without any encoding here.
     */
    private String identifier;

    public DiscoveryIdentifierRequest(GatewayConnection connection,
                                      DeviceTypeEnum deviceType,
                                      String identifier,
                                      Response.Listener<DiscoveryIdentifierResponse> responseListener,
                                      Response.ErrorListener errorListener) {

        super(connection, Request.Method.GET, DiscoveryIdentifierResponse.class, "", responseListener, errorListener);
        this.deviceType = deviceType;
        this.identifier = identifier;
    }

    @Override
    public String getUrl() {

        // deviceType must not be null, since a switch on a null enum throws NullPointerException.
        // For example, Camera with identifier "x1" gives the base URL followed by
        // devices/discovery/camera/x1.
        switch (deviceType) {
            case Cleaner:
                return super.getUrl() + "devices/discovery/cleaner/" + identifier;
            case SmartSwitch:
                return super.getUrl() + "devices/discovery/plug/" + identifier;
            case Camera:
                return super.getUrl() + "devices/discovery/camera/" + identifier;
            default:
                // Other device types get the bare base URL, and the identifier is dropped.
                return super.getUrl();
        }

    }
}
