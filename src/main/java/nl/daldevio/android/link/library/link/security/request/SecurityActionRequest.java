/*
 * Builds a versioned POST to security/action that answers an alarm notification. getBody
 * serializes the stored action and notification id with the inherited Jackson mapper, and the
 * answer is read as a plain Object.
 */
package nl.daldevio.android.link.library.link.security.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.LinkedHashMap;
import java.util.Map;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.notification.security.action.NotificationSecurityActionEnum;

/**
 * Answers a security alarm from its notification: {"action": ..., "id": <notification id>}.
 */
public class SecurityActionRequest extends LinkVersionedRequest<Object> {
    private NotificationSecurityActionEnum action;
    private String id;

    public SecurityActionRequest(GatewayConnection connection, NotificationSecurityActionEnum action, String id, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Object.class, "", listener, errorListener);
        this.action = action;
        this.id = id;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "security/action";
    }

    @Override
    public byte[] getBody() {
        // A LinkedHashMap keeps insertion order, so action is written before id in the JSON.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("action", action);
        body.put("id", id);
        String data = "";
        try {
            // If Jackson fails, the error is printed and data stays empty, so a zero-byte body is
            // sent.
            data = mapper.writeValueAsString(body);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return data.getBytes();
    }
}
