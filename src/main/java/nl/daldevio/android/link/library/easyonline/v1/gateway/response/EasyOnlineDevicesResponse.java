package nl.daldevio.android.link.library.easyonline.v1.gateway.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;

/**
 * The gateways of the account, under the JSON key "devices".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EasyOnlineDevicesResponse {

    private List<AuthGatewayModel> devices = new ArrayList<>();

    public List<AuthGatewayModel> getDevices() {
        return devices;
    }

    public void setDevices(List<AuthGatewayModel> devices) {
        this.devices = devices;
    }

    /**
     * The gateways of the given type, in the order the cloud sent them. Never null: no match
     * gives an empty array.
     */
    public AuthGatewayModel[] getDevices(AuthGatewayTypeEnum type) {
        List<AuthGatewayModel> result = new ArrayList<>();
        if (devices != null) {
            for (AuthGatewayModel device : devices) {
                if (device != null && device.getType() == type) {
                    result.add(device);
                }
            }
        }
        return result.toArray(new AuthGatewayModel[result.size()]);
    }

    @Override
    public String toString() {
        return "EasyOnlineDevicesResponse{" +
                "devices=" + devices +
                '}';
    }
}
