/*
 * POST request that sends the device's location (latitude, longitude and an optional city) to the
 * versioned base URL with "info" appended. The body is built as JSON each time getBody runs.
 */
package nl.daldevio.android.link.library.link.info.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkVersionedRequest;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkLocationEditRequest extends LinkVersionedRequest {

    private Double latitude;
    private Double longitude;
    private String city;

    /**
     * Leaves city null, so the body has only the coordinates.
     */
    public LinkLocationEditRequest(GatewayConnection connection, Double latitude, Double longitude, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, DeviceModel.class, "", responseListener, errorListener);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LinkLocationEditRequest(GatewayConnection connection, Double latitude, Double longitude, String city, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(connection, Method.POST, DeviceModel.class, "", responseListener, errorListener);
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    /**
     * Same endpoint as the name edit, and the body decides which fields change.
     */
    @Override
    public String getUrl() {
        return super.getUrl() + "info";
    }

    /**
     * With 52.1, 5.1 and a null city, the body is {"latitude":52.1,"longitude":5.1}. A null
     * coordinate is not written, because org.json drops a key whose value is null. If put throws,
     * the trace is printed and the keys added so far are still sent.
     */
    @Override
    public byte[] getBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("latitude", latitude);
            body.put("longitude", longitude);

            if (city != null) {
                body.put("city", city);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string is encoded with the platform's default charset.
        return body.toString().getBytes();
    }
}
