/*
 * Builds a versioned GET that lists the timer tasks of one device, filtered by a device_id query
 * parameter. The JSON array in the answer is parsed into a TimerTaskModel array.
 */
package nl.daldevio.android.link.library.link.timer.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

/**
 * Gets the timer tasks of one device.
 */
public class TimerListRequest extends LinkVersionedRequest<TimerTaskModel[]> {
    private int deviceId;

    public TimerListRequest(GatewayConnection connection, int deviceId, Response.Listener<TimerTaskModel[]> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, TimerTaskModel[].class, "", listener, errorListener);
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        // Device 5 gives timers/?device_id=5, with the slash kept before the query string.
        return super.getUrl() + "timers/?device_id=" + deviceId;
    }
}
