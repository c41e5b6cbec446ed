/*
 * Builds a versioned POST that adds a room. The constructor passes the JSON body from
 * createRequestBody to the base request, and getUrl appends the rooms path to the base URL. The
 * answer is parsed into a RoomModel and handed to the listener.
 */
package nl.daldevio.android.link.library.link.room.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a room with a name; the answer is the new room with its id.
 */
public class RoomCreateRequest extends LinkVersionedRequest<RoomModel> {

    public RoomCreateRequest(GatewayConnection connection, String name, Response.Listener<RoomModel> listener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, RoomModel.class, createRequestBody(name), listener, errorListener);
    }

    /**
     * Also the body of a rename.
     */
    public static String createRequestBody(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null name removes the key, so the body is then {}. A JSONException is only
            // printed, and the body still goes out.
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "rooms";
    }
}
