/*
 * Builds a versioned GET for one timer task by id, with no body. The answer is parsed into a
 * TimerTaskModel for the listener.
 */
package nl.daldevio.android.link.library.link.timer.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

/**
 * Gets one timer task.
 */
public class TimerGetRequest extends LinkVersionedRequest<TimerTaskModel> {
    private int timerId;

    public TimerGetRequest(GatewayConnection connection, int timerId, Response.Listener<TimerTaskModel> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, TimerTaskModel.class, "", listener, errorListener);
        this.timerId = timerId;
    }

    @Override
    public String getUrl() {
        // Timer id 12 gives the path timers/12 after the versioned base URL.
        return super.getUrl() + "timers/" + timerId;
    }
}
