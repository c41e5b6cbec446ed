/*
 * Posts the alarm handling choice to emergency as {"handling": value}. The InformDelayEnum is
 * written through its @JsonValue, so Immediately is sent as "immediately". The answer is parsed as
 * a plain Object.
 */
package nl.daldevio.android.link.library.link.emergency.request;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Collections;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;

/**
 * Sets when the help contacts are informed of an alarm: {"handling": ...}, the key and value as in
 * the core's "emergency".
 */
public class InformDelayEditRequest extends LinkVersionedRequest<Object> {
    private InformDelayEnum handling;

    public InformDelayEditRequest(GatewayConnection connection, InformDelayEnum handling, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, Object.class, "", listener, errorListener);
        this.handling = handling;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "emergency";
    }

    @Override
    public byte[] getBody() {
        // On a serialisation error the stack trace is printed and an empty body goes out.
        String data = "";
        try {
            // Example: AfterTwoMinutes gives the body {"handling":"after_two_minutes"}.
            data = mapper.writeValueAsString(Collections.singletonMap("handling", handling));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return data.getBytes();
    }
}
