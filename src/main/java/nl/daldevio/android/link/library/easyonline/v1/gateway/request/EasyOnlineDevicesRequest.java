package nl.daldevio.android.link.library.easyonline.v1.gateway.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;

/**
 * Gets the gateways of an account with its e-mail address and password hash. It is also the
 * sign-in: a 401 means a wrong password, a 404 an unknown account.
 */
public class EasyOnlineDevicesRequest extends EasyOnlineJsonRequest<EasyOnlineDevicesResponse> {

    private String email;
    private String passwordHashed;

    public EasyOnlineDevicesRequest(String email, String passwordHashed, Response.Listener<EasyOnlineDevicesResponse> listener, Response.ErrorListener errorListener) {
        super(Method.GET, EasyOnlineDevicesResponse.class, "", listener, errorListener);
        this.email = email;
        this.passwordHashed = passwordHashed;
    }

    /**
     * Only the Basic header from "email:passwordHashed".
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String basicAuth = "Basic " + Base64.encodeToString(String.format("%s:%s", email, passwordHashed).getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", basicAuth);

        return headers;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "devices";
    }
}
