/*
 * Builds a versioned DELETE for one room. It sends no body and reads the answer as a plain Object,
 * and getUrl appends rooms/ and the stored id.
 */
package nl.daldevio.android.link.library.link.room.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;

/**
 * Removes a room.
 */
public class RoomRemoveRequest extends LinkVersionedRequest<Object> {
    private int roomId;

    public RoomRemoveRequest(GatewayConnection connection, int roomId, Response.Listener listener, Response.ErrorListener errorListener) {
        super(connection, Method.DELETE, Object.class, "", listener, errorListener);
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        // Id 3 gives rooms/3 after the base URL.
        return super.getUrl() + "rooms/" + roomId;
    }
}
