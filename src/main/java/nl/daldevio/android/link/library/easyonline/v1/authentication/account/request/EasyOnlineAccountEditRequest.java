/*
 * Sends a PUT to the account path with a JSON body that holds only the new name, signed with a
 * Basic header built from the e-mail address and password hash. The body is assembled in getBody,
 * so the constructor passes null to the superclass, and the answer is parsed as a plain Object.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.account.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account's display name, signed in with the e-mail address and password hash.
 */
public class EasyOnlineAccountEditRequest extends EasyOnlineJsonRequest<Object> {

    private String email;
    private String passwordHashed;
    private String name;

    public EasyOnlineAccountEditRequest(String email, String passwordHashed, String name, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.PUT, Object.class, null, listener, errorListener);
        this.email = email;
        this.passwordHashed = passwordHashed;
        this.name = name;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String basicAuth = "Basic " + Base64.encodeToString(String.format("%s:%s", email, passwordHashed).getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", basicAuth);

        return headers;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null name leaves the object empty, so "{}" is sent.
            jsonObject.put("name", name);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "account";
    }
}
