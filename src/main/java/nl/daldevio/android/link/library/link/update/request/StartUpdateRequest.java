/*
 * Builds a POST to the firmware apply endpoint that tells the gateway which downloaded firmware to
 * flash, identified by the given id, and reads the reply as a start-update response.
 */
package nl.daldevio.android.link.library.link.update.request;

import com.android.volley.Request;
import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkJsonRequest;
import nl.daldevio.android.link.library.link.update.response.StartUpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request the gateway to start flashing a downloaded firmware.
 */
public class StartUpdateRequest extends LinkJsonRequest<StartUpdateResponse> {

    public StartUpdateRequest(GatewayConnection connection, String id, final Response.Listener listener,
                              final Response.ErrorListener errorListener) {
        super(connection, Request.Method.POST, StartUpdateResponse.class,
                createRequestBody(id), listener, errorListener);
    }

    @Override
    public String getUrl(){
        return super.getUrl() + "firmware/apply";
    }

    public static String createRequestBody(String id) {
        JSONObject object = new JSONObject();
        try {
            // Produces a body such as {"id":"abc"}. org.json removes a key whose value is null, so
            // a null id yields {}.
            return object.put("id", id).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only after a JSON failure, which leaves an empty body.
        return "";
    }
    @Override
    protected String fabricRequestTag() {
        // This is the same tag string that the firmware download request returns.
        return "Link Issue: Firmware request failed";
    }
}
