/*
 * Sends an e-mail address with a POST to the recovery path and parses the reply only as a plain
 * Object for the listener.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.login.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyOnlineUserRecoverRequest extends EasyOnlineJsonRequest<Object> {

    private String email;

    /**
     * The empty string given as body to the superclass is not what gets sent, since getBody below
     * builds the body from email.
     */
    public EasyOnlineUserRecoverRequest(String email, Response.Listener listener, Response.ErrorListener errorListener) {
        super(
            Method.POST,
            Object.class,
            "",
            listener,
            errorListener
        );
        this.email = email;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null email gives the body {} and not an "email":null entry.
            if (email != null) {
                jsonObject.put("email", email);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        return requestBody.getBytes();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "auth/recovery";
    }

}
