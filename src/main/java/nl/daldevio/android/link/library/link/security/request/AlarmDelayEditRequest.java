/*
 * Builds a versioned POST to the security path that sets the alarm delay. The empty body given to
 * the base class is not what goes out: getBody builds {"alarm_delay_seconds": n} from the stored
 * value each time it is called.
 */
package nl.daldevio.android.link.library.link.security.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the alarm (entry) delay in seconds.
 */
public class AlarmDelayEditRequest extends LinkVersionedRequest<Object> {
    private Integer delaySeconds;

    public AlarmDelayEditRequest(GatewayConnection connection, Integer delaySeconds, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Object.class, "", listener, errorListener);
        this.delaySeconds = delaySeconds;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "security";
    }

    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            // A null delaySeconds removes the key, so the body is then {}. A JSONException is only
            // printed.
            body.put("alarm_delay_seconds", delaySeconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString().getBytes();
    }
}
