/*
 * Builds a versioned DELETE for one timer task, with no body, and reads the answer as a plain
 * Object. getUrl puts the stored id after timers/.
 */
package nl.daldevio.android.link.library.link.timer.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

/**
 * Removes a timer task.
 */
public class TimerRemoveRequest extends LinkVersionedRequest<Object> {
    private int timerId;

    public TimerRemoveRequest(GatewayConnection connection, int timerId, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.DELETE, Object.class, "", listener, errorListener);
        this.timerId = timerId;
    }

    @Override
    public String getUrl() {
        // Id 4 gives timers/4 after the base URL.
        return super.getUrl() + "timers/" + timerId;
    }
}
