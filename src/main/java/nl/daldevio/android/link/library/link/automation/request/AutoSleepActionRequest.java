/*
 * Sends one auto-sleep notification answer to the gateway as a POST. getUrl appends the automation
 * path to the versioned base URL, and getBody turns the action stored by the constructor into JSON
 * with the inherited mapper.
 */
package nl.daldevio.android.link.library.link.automation.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Collections;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.notification.autosleep.action.NotificationAutoSleepActionEnum;

/**
 * Postpones or cancels an announced auto-sleep: {"action": ...}.
 */
public class AutoSleepActionRequest extends LinkVersionedRequest<Object> {
    private NotificationAutoSleepActionEnum action;

    public AutoSleepActionRequest(GatewayConnection connection, NotificationAutoSleepActionEnum action, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Object.class, "", listener, errorListener);
        this.action = action;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "automation/autosleep/action";
    }

    @Override
    public byte[] getBody() {
        // Stays empty if serialization fails, so the POST then goes out with an empty body instead
        // of throwing.
        String data = "";
        try {
            data = mapper.writeValueAsString(Collections.singletonMap("action", action));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // Encodes with the platform default charset.
        return data.getBytes();
    }
}
