package nl.daldevio.android.link.library.easyonline.v1.authentication.login.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.easyonline.v1.authentication.login.response.EasyOnlineTokenResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

/**
 * Delivers the Basic Auth token and gives back authentication token
 */
public class EasyOnlineTokenRequest extends EasyOnlineJsonRequest<EasyOnlineTokenResponse> {

    private String email;
    private String passwordHashed;

    /**
     * Creates a request to exchange an email and password for an authentication token.
     *
     * @param email          the e-mailaddress of the user
     * @param passwordHashed hashed password of the user
     * @param listener       listener you need to get the result from the network operation
     * @param errorListener  listener to catch any error that can occur during the network operation
     */
    public EasyOnlineTokenRequest(String email, String passwordHashed, Response.Listener<EasyOnlineTokenResponse> listener, Response.ErrorListener errorListener) {
        // GET with no body override, so the credentials travel only in the Authorization header.
        super(
            Method.GET,
            EasyOnlineTokenResponse.class,
            "",
            listener,
            errorListener
        );

        this.email = email;
        this.passwordHashed = passwordHashed;
    }

    /**
     * "Basic " plus the Base64 of "email:passwordHashed" without line breaks; for "a" and "b" this
     * gives "Basic YTpi". Only this header is sent, because super's headers are not merged in.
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
        // The token endpoint here is auth/login; EasyOnlineDeviceTokenRequest posts to auth/token
        // instead.
        return super.getUrl() + "auth/login";
    }
}
