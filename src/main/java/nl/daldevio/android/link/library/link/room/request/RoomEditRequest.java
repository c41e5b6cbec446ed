/*
 * Builds a versioned PUT that renames one room. Its body is the same {"name": ...} JSON that room
 * creation sends, and getUrl appends the stored room id after rooms/.
 */
package nl.daldevio.android.link.library.link.room.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Renames a room; the answer is the room.
 */
public class RoomEditRequest extends LinkVersionedRequest<RoomModel> {
    private int roomId;

    public RoomEditRequest(GatewayConnection connection, int roomId, String name, Response.Listener<RoomModel> listener, Response.ErrorListener errorListener) {
        super(connection, Method.PUT, RoomModel.class, RoomCreateRequest.createRequestBody(name), listener, errorListener);
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        // For roomId 7 the path ends in rooms/7, appended to the versioned base URL.
        return super.getUrl() + "rooms/" + roomId;
    }
}
