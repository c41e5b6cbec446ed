/*
 * Fetches the gateway's automation tasks with a GET and parses them into a single response object.
 * The list can be narrowed to one preset through a query parameter. The preset is fixed at
 * construction, and the two constructors differ only in whether one is given.
 */
package nl.daldevio.android.link.library.link.automation.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.automation.response.GetAutomationTasksResponse;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class GetAutomationTasksRequest extends LinkVersionedRequest<GetAutomationTasksResponse> {
    private static final String TAG = "GetAutomationTasksRequest";
    /**
     * Null when the first constructor is used, which means no filter is applied.
     */
    private LinkPresetEnum presetEnum;

    public GetAutomationTasksRequest(GatewayConnection gatewayConnection, Response.Listener<GetAutomationTasksResponse> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.GET, GetAutomationTasksResponse.class, "", listener, errorListener);
    }

    public GetAutomationTasksRequest(GatewayConnection gatewayConnection, LinkPresetEnum presetEnum, Response.Listener<GetAutomationTasksResponse> listener, Response.ErrorListener errorListener) {
        super(gatewayConnection, Method.GET, GetAutomationTasksResponse.class, "", listener, errorListener);
        this.presetEnum = presetEnum;
    }

    @Override
    public String getUrl() {
        // Both null and unknown fall through to the unfiltered list. Any other preset is appended
        // in its string form, giving for example the base URL plus "/v16/automation/?preset="
        // followed by that value.
        if (presetEnum != null && presetEnum != LinkPresetEnum.unknown) {
            return super.getUrl() + "automation/?preset=" + presetEnum;
        }
        else {
            return super.getUrl() + "automation/";
        }
    }

    @Override
    protected Response<GetAutomationTasksResponse> parseNetworkResponse(NetworkResponse response) {
        Log.d(TAG, new String(response.data));
        return super.parseNetworkResponse(response);
    }
}
