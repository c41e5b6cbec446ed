package nl.daldevio.android.link.library.link.device.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST that sets a device's switch status, sending a JSON object with one "status" field taken
 * from the SwitchStateStatus type value and passing Object.class as the response class instead of
 * a device model.
 */
public class IntegrationActionRequest extends LinkVersionedRequest {
    private static final String TAG = IntegrationActionRequest.class.getSimpleName();
    
    private int deviceId;
    private SwitchStateStatus state;

    public IntegrationActionRequest(GatewayConnection connection, int deviceId, SwitchStateStatus state, Response.Listener listener, Response.ErrorListener errorListener) {
        // Unlike the other action requests, no retry policy is set here, so the superclass's
        // policy applies.
        super(connection, Method.POST, Object.class, "", listener, errorListener);
        this.state = state;
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // Same state path as the other device action requests, keyed by deviceId.
        return super.getUrl() + "devices/" + deviceId + "/state";
    }

    @Override
    public byte[] getBody() {

        JSONObject json = new JSONObject();
        try {
            // The value sent is state.getType(), not the enum constant's name, giving a body of
            // the form {"status": <type>}.
            json.put("status", state.getType());
        } catch (JSONException e) {
            // On a JSONException the trace is printed and an empty object is sent.
            e.printStackTrace();
        }

        return json.toString().getBytes();
    }

    public SwitchStateStatus getState() {
        return state;
    }

    public void setState(SwitchStateStatus state) {
        this.state = state;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
