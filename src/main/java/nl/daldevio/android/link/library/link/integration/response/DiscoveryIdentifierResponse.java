package nl.daldevio.android.link.library.link.integration.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import nl.daldevio.android.link.library.link.integration.model.BridgeModel;
import nl.daldevio.android.link.library.link.integration.model.EndpointModel;

/**
 * Answer of devices/discovery/{type}/{identifier}: one bridge and the endpoints found behind it.
 * The app sends it back unchanged as the body of devices/pairWebEndpoints.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscoveryIdentifierResponse {

    private BridgeModel bridge;

    private ArrayList<EndpointModel> endpoints;

    public BridgeModel getBridge() {
        return bridge;
    }

    public void setBridge(BridgeModel bridge) {
        this.bridge = bridge;
    }

    public ArrayList<EndpointModel> getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(ArrayList<EndpointModel> endpoints) {
        this.endpoints = endpoints;
    }

    @Override
    public String toString() {
        return "DiscoveryIdentifierResponse{" +
                "bridge=" + bridge +
                ", endpoints=" + endpoints +
                '}';
    }
}
