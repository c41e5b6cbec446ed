/*
 * Sends the code of a Link to the v1 cloud's "link/verify" path as a POST with a one-key JSON
 * body, and hands the parsed LinkVerifyResponse to the listener.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkVerifyResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the code of a Link (scanned or typed) as {"code": ...}; the answer holds the Link's
 * identifier.
 */
public class LinkVerifyRequest extends EasyOnlineJsonRequest<LinkVerifyResponse> {

    public LinkVerifyRequest(String code, Response.Listener<LinkVerifyResponse> listener, Response.ErrorListener errorListener) {
        // createRequestBody is static because it runs inside the super call, before the object
        // exists.
        super(Method.POST, LinkVerifyResponse.class, createRequestBody(code), listener, errorListener);
    }

    private static String createRequestBody(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With a null code, org.json drops the key instead of storing it, so the body becomes
            // "{}".
            jsonObject.put("code", code);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "link/verify";
    }
}
