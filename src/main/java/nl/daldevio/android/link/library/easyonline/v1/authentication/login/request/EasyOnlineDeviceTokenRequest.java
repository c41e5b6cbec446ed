package nl.daldevio.android.link.library.easyonline.v1.authentication.login.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.easyonline.v1.authentication.login.response.EasyOnlineTokenResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers the Basic Auth token and a device. Gives back authentication token
 */
public class EasyOnlineDeviceTokenRequest extends EasyOnlineJsonRequest<EasyOnlineTokenResponse> {

    private String email;
    private String passwordHashed;
    private String device;

    /**
     * Creates a request to exchange an email, password and a device for a device token.
     *
     * @param email          the e-mailaddress of the user
     * @param passwordHashed hashed password of the user
     * @param device         the devices for which you want a token
     * @param listener       listener you need to get the result from the network operation
     * @param errorListener  listener to catch any error that can occur during the network operation
     */
    public EasyOnlineDeviceTokenRequest(String email, String passwordHashed, String device, Response.Listener<EasyOnlineTokenResponse> listener, Response.ErrorListener errorListener) {
        // POST. The device goes in the JSON body and the credentials go in the header, so the ""
        // handed to super is not the body that is sent.
        super(
            Method.POST,
            EasyOnlineTokenResponse.class,
            "",
            listener,
            errorListener
        );

        this.email = email;
        this.passwordHashed = passwordHashed;
        this.device = device;
    }

    /**
     * Returns a new map holding only Authorization, so no headers from super are merged in. The
     * value is rebuilt from the stored fields on every call.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // Basic scheme over "email:passwordHashed"; for "a" and "b" the value is "Basic YTpi".
        // NO_WRAP stops Base64 from inserting line breaks into the header. A null field is
        // formatted as the text "null".
        String basicAuth = "Basic " + Base64.encodeToString(String.format("%s:%s", email, passwordHashed).getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", basicAuth);

        return headers;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Without a device the body is "{}".
            if (device != null) {
                jsonObject.put("device", device);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        String requestBody = jsonObject.toString();
        return requestBody.getBytes();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "auth/token";
    }
}
