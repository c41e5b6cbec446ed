package nl.daldevio.android.link.library.link.device.request.v3;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistoryEventV3;

/**
 * Gets one page of a device's events, newest first: at most REQUESTED_RECORDS, after the event with
 * id fromRecord when one is given. A shorter page is the last one.
 */
public class DeviceEventsRequest extends LinkVersionedRequest<DeviceHistoryEventV3[]> {
    public static final int REQUESTED_RECORDS = 20;

    private int deviceId;
    // Below 1 asks for the first page.
    private int fromRecord;

    public DeviceEventsRequest(GatewayConnection connection, int deviceId, Response.Listener<DeviceHistoryEventV3[]> listener, Response.ErrorListener errorListener) {
        this(connection, deviceId, 0, listener, errorListener);
    }

    public DeviceEventsRequest(GatewayConnection connection, int deviceId, int fromRecord, Response.Listener<DeviceHistoryEventV3[]> listener, Response.ErrorListener errorListener) {
        super(connection, Method.GET, DeviceHistoryEventV3[].class, "", listener, errorListener);
        this.deviceId = deviceId;
        this.fromRecord = fromRecord;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl() + "devices/" + deviceId + "/events?count=" + REQUESTED_RECORDS;
        if (fromRecord > 0) {
            url += "&from=" + fromRecord;
        }
        return url;
    }
}
