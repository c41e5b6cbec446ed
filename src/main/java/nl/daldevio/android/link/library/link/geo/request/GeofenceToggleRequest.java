/*
 * Posts the presence detection switch for the current user to users/me/geofencing. The body names
 * the phone by its persistent id and carries the new on or off state, and the answer is parsed
 * into User. Here the body is built with org.json instead of the parent's Jackson mapper.
 */
package nl.daldevio.android.link.library.link.geo.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.user.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns presence detection of this account's user on or off for the phone with this persistent
 * id; the answer is the user.
 */
public class GeofenceToggleRequest extends LinkVersionedRequest<User> {
    private String persistentId;
    private boolean enable;

    public GeofenceToggleRequest(GatewayConnection connection, String persistentId, boolean enable, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, User.class, "", listener, errorListener);
        this.persistentId = persistentId;
        this.enable = enable;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "users/me/geofencing";
    }

    @Override
    public byte[] getBody() {
        // Example: persistent id "p1" with enable true gives
        // {"persistent_id":"p1","geofencing":true}.
        JSONObject body = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null persistentId leaves
            // "persistent_id" out of the body.
            body.put("persistent_id", persistentId);
            body.put("geofencing", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the keys written before it are still sent.
        return body.toString().getBytes();
    }
}
