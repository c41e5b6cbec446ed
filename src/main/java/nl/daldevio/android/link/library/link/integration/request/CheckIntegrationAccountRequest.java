/*
 * Builds a GET request that checks the account token for one device type. Its answer is parsed as
 * a CheckAuthorizedAccountResponse and handed to the given listeners. Volley reads the URL through
 * getUrl, which appends a path chosen by device type to the base URL.
 */
package nl.daldevio.android.link.library.link.integration.request;

import com.android.volley.Request;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.integration.response.CheckAuthorizedAccountResponse;

public class CheckIntegrationAccountRequest extends LinkVersionedRequest<CheckAuthorizedAccountResponse> {

    private DeviceTypeEnum deviceType;

    public CheckIntegrationAccountRequest(GatewayConnection connection,
                                          DeviceTypeEnum deviceType,
                                          Response.Listener<CheckAuthorizedAccountResponse> responseListener,
                                          Response.ErrorListener errorListener) {
        super(connection, Request.Method.GET, CheckAuthorizedAccountResponse.class, "", responseListener, errorListener);
        // Kept for getUrl, which picks the path from it.
        this.deviceType = deviceType;
    }

    @Override
    public String getUrl() {

        // deviceType must not be null, since switching on a null enum throws NullPointerException.
        // For example, SmartSwitch gives the base URL followed by token/check/plug.
        switch(deviceType) {
            case Cleaner:
                return super.getUrl() + "token/check/cleaner";
            case SmartSwitch:
                return super.getUrl() + "token/check/plug";
            case Camera:
                return super.getUrl() + "token/check/camera";
            default:
                // Any device type besides these three is sent to the bare base URL.
                return super.getUrl();
        }
    }
}
