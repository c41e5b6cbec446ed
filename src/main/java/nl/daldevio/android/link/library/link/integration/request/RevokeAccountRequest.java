/*
 * Builds a DELETE request that revokes the account token for one device type. Its answer is parsed
 * as a RevokedAccountResponse and handed to the given listeners. The token path for the type is
 * appended to the base URL in getUrl.
 */
package nl.daldevio.android.link.library.link.integration.request;

import com.android.volley.Request;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.integration.response.RevokedAccountResponse;

public class RevokeAccountRequest extends LinkVersionedRequest<RevokedAccountResponse> {

    private DeviceTypeEnum deviceType;

    public RevokeAccountRequest(GatewayConnection connection,
                                DeviceTypeEnum deviceType,
                                Response.Listener<RevokedAccountResponse> responseListener,
                                Response.ErrorListener errorListener) {
        super(connection, Request.Method.DELETE, RevokedAccountResponse.class, "", responseListener, errorListener);
        // Read by getUrl to pick the token path.
        this.deviceType = deviceType;
    }

    @Override
    public String getUrl() {

        // deviceType must not be null, since a switch on a null enum throws NullPointerException.
        // For example, Camera gives the base URL followed by token/camera.
        switch(deviceType) {
            case Cleaner:
                return super.getUrl() + "token/cleaner";
            case SmartSwitch:
                return super.getUrl() + "token/plug";
            case Camera:
                return super.getUrl() + "token/camera";
            default:
                // Other device types send the DELETE to the bare base URL.
                return super.getUrl();
        }
    }
}
