package nl.daldevio.android.link.library.easyonline.v1.authentication.account.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks whether the account associated with the chosen e-mailadress exists.
 */
public class EasyOnlineAccountExistsRequest extends EasyOnlineJsonRequest<Object> {

    private String email;

    /**
     * Creates a request to check whether the account associated with the chosen e-mailadress exists.
     *
     * @param email         e-mailadress of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public EasyOnlineAccountExistsRequest(String email, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, Object.class, null, listener, errorListener);
        this.email = email;
    }

    /**
     * The body sent comes from this override, not from the null handed to super. A null email
     * still sends a request, with the body "{}".
     */
    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (email != null) {
                jsonObject.put("email", email);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        return requestBody.getBytes();
    }

    /**
     * The path has no leading slash, so super.getUrl() must end in "/".
     */
    @Override
    public String getUrl() {
        return super.getUrl() + "account/exists";
    }

}
