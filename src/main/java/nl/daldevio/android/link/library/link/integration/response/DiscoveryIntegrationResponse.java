/*
 * Holds a discovery result: Jackson fills the list from the "bridges" array of the JSON response,
 * one BridgeModel per array entry.
 */
package nl.daldevio.android.link.library.link.integration.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import nl.daldevio.android.link.library.link.integration.model.BridgeModel;

public class DiscoveryIntegrationResponse
{
    @JsonProperty("bridges")
        public ArrayList<BridgeModel> listIntegrationDevice;

    public ArrayList<BridgeModel> getListIntegrationDevice() {
        return listIntegrationDevice;
    }

}
