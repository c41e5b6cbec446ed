/*
 * Fetches the account from the account path with a GET and maps the answer onto
 * EasyOnlineAccountInformationResponse, signed with a Basic header built from the e-mail address
 * and password hash. The empty string given as body sends zero bytes. getHeaders builds a fresh
 * map, so Authorization is the only header it returns.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.account.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.easyonline.v1.authentication.account.response.EasyOnlineAccountInformationResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

/**
 * Gets the account's information (its display name) with the e-mail address and password hash.
 */
public class EasyOnlineAccountInformationRequest extends EasyOnlineJsonRequest<EasyOnlineAccountInformationResponse> {

    private String email;
    private String passwordHashed;

    public EasyOnlineAccountInformationRequest(String email, String passwordHashed, Response.Listener<EasyOnlineAccountInformationResponse> listener, Response.ErrorListener errorListener) {
        super(Method.GET, EasyOnlineAccountInformationResponse.class, "", listener, errorListener);
        this.email = email;
        this.passwordHashed = passwordHashed;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // NO_WRAP keeps the encoded "email:passwordHashed" pair on one line, so the header value
        // stays intact.
        String basicAuth = "Basic " + Base64.encodeToString(String.format("%s:%s", email, passwordHashed).getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", basicAuth);

        return headers;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "account";
    }
}
