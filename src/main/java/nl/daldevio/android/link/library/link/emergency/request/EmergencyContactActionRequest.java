/*
 * Posts an action on the alarm of one notification to emergency/<notificationId>. The body is a
 * one-key JSON object {"action": ...} written by the parent's Jackson mapper, so the enum's own
 * JSON form decides the value sent. The answer is parsed as a plain Object.
 */
package nl.daldevio.android.link.library.link.emergency.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Collections;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationEmergencyContactsActionEnum;

/**
 * Forwards the alarm of a notification to the help contacts, or cancels it as a false alarm:
 * {"action": ...}.
 */
public class EmergencyContactActionRequest extends LinkVersionedRequest<Object> {
    private String notificationId;
    private NotificationEmergencyContactsActionEnum action;

    public EmergencyContactActionRequest(GatewayConnection connection, String notificationId, NotificationEmergencyContactsActionEnum action, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Object.class, "", listener, errorListener);
        this.notificationId = notificationId;
        this.action = action;
    }

    @Override
    public String getUrl() {
        // The id is appended as given; for example, "abc" gives the base URL plus "emergency/abc".
        return super.getUrl() + "emergency/" + notificationId;
    }

    @Override
    public byte[] getBody() {
        // If serialisation fails, the error is only printed and an empty body is sent.
        String data = "";
        try {
            // singletonMap builds the one-key object without a model class.
            data = mapper.writeValueAsString(Collections.singletonMap("action", action));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return data.getBytes();
    }
}
