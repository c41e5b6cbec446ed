/*
 * Sends a PUT to the account's own user ("users/me") with a body of one JSON field: the chosen
 * notification key set to true or false. The key and flag are kept from the constructor and only
 * read when getBody builds the body.
 */
package nl.daldevio.android.link.library.link.user.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one kind of notification of this account's user on or off, e.g. {"geo_notifications":true};
 * the keys are those of the user.
 */
public class UserNotificationsEditRequest extends LinkVersionedRequest<Object> {
    /**
     * Ready-made values for the notifications argument; the constructor accepts any string and
     * sends it unchanged as the key.
     */
    public static final String GEO_NOTIFICATIONS = "geo_notifications";
    public static final String PREVENTIVE_LIGHTING_NOTIFICATIONS = "pl_notifications";
    public static final String AUTO_SLEEP_NOTIFICATIONS = "autosleep_notifications";

    private String notifications;
    private boolean enable;

    public UserNotificationsEditRequest(GatewayConnection connection, String notifications, boolean enable, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.PUT, Object.class, "", listener, errorListener);
        this.notifications = notifications;
        this.enable = enable;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "users/me";
    }

    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put(notifications, enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, key geo_notifications with enable false sends the bytes of
        // {"geo_notifications":false}.
        return body.toString().getBytes();
    }
}
