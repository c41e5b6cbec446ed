/*
 * Sends a POST that registers this device for push messages, with a JSON body holding the project
 * id, token, protocol, name, OS release and persistent id, plus the app id when one is given. The
 * constructor only stores the values. getBody builds the JSON on each call, and getUrl adds the
 * register segment to the base address.
 */
package nl.daldevio.android.link.library.easyonline.v1.notification.request;

import android.os.Build;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUpdateTargetRequest extends NotificationRequest {

    private String appId;

    private String gcmToken;

    private String name;

    private String persistentId;

    public NotificationUpdateTargetRequest(GatewayConnection gatewayConnection, String name, String gcmToken,
                                           String persistentId, String appId, Response.Listener listener, Response.ErrorListener errorListener) {
        // The empty path passed here does not set the address, since getUrl appends its own
        // segment.
        super(gatewayConnection, Method.POST, JSONObject.class, "", listener, errorListener);

        this.name = name;
        this.gcmToken = gcmToken;
        this.persistentId = persistentId;
        this.appId = appId;
    }

    @Override
    public byte[] getBody() {
        // Android's JSONObject removes a key whose value is null, so a null token, name or
        // persistent id leaves that key out of the body instead of failing.
        JSONObject postData = new JSONObject();

        try {
            postData.put("project_id", "YOUR_PUSH_PROJECT_ID");
            postData.put("token", gcmToken);
            postData.put("protocol", "AndroidGcm");
            postData.put("name", name);
            // Example: a device reporting release 12 sends "Android 12".
            postData.put("os", "Android " + Build.VERSION.RELEASE);
            postData.put("persistent_id", persistentId);
            if (appId != null) {
                postData.put("app_id", appId);
            }
        } catch (JSONException e) {
            // If a put fails, the body still carries the keys added before it.
            e.printStackTrace();
        }

        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        return postData.toString().getBytes();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "register";
    }

    @Override
    protected String fabricRequestTag() {
        return "Cloud Issue: Push registration failed";
    }
}
