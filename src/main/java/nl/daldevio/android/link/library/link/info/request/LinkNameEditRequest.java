/*
 * POST request that sends a new device name as JSON to the versioned base URL with "info"
 * appended, the same endpoint used for location edits.
 */
package nl.daldevio.android.link.library.link.info.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkNameEditRequest extends LinkVersionedRequest {

    private String linkName;

    /**
     * The name is stored as given and only read when the body is built.
     */
    public LinkNameEditRequest(GatewayConnection connection, String name, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, DeviceModel.class, "", responseListener, errorListener);
        this.linkName = name;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "info";
    }

    /**
     * Builds the body on each call. "Kitchen" gives {"name":"Kitchen"}, while a null name leaves
     * the key out and sends {}. The string is encoded with the default charset.
     */
    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("name", linkName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString().getBytes();
    }
}
