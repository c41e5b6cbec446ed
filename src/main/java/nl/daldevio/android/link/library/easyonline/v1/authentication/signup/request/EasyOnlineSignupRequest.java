/*
 * Builds a sign-up POST whose JSON body is put together in getBody from whatever the chosen
 * constructor filled in. The three constructors cover e-mail only, a full profile, and a full
 * profile with a source. Fields a constructor leaves out stay null or false and are dropped from
 * the body. The reply is parsed into EasyOnlineSignupResponse.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.signup.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.v1.authentication.signup.response.EasyOnlineSignupResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EasyOnlineSignupRequest extends EasyOnlineJsonRequest<EasyOnlineSignupResponse> {

    private String email;
    private String name;
    private String country;
    private String language;
    private boolean newsletter;
    private String source;

    /**
     * Only email is set, so the body holds just email and platform.
     */
    public EasyOnlineSignupRequest(String email, Response.Listener<EasyOnlineSignupResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, EasyOnlineSignupResponse.class, null, listener, errorListener);
        this.email = email;
    }

    public EasyOnlineSignupRequest(String name, String email, String country, String language, boolean newsletter, Response.Listener<EasyOnlineSignupResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, EasyOnlineSignupResponse.class, null, listener, errorListener);
        this.name = name;
        this.email = email;
        this.country = country;
        this.language = language;
        this.newsletter = newsletter;
    }

    /**
     * The same as the five-field form, but source is also sent.
     */
    public EasyOnlineSignupRequest(String name, String email, String country, String language, String source, boolean newsletter, Response.Listener<EasyOnlineSignupResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, EasyOnlineSignupResponse.class, null, listener, errorListener);
        this.name = name;
        this.email = email;
        this.country = country;
        this.language = language;
        this.newsletter = newsletter;
        this.source = source;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (name != null) {
                jsonObject.put("name", name);
            }
            if (email != null) {
                jsonObject.put("email", email);
            }
            if (country != null) {
                jsonObject.put("country", country);
            }
            if (language != null) {
                jsonObject.put("language", language);
            }
            // The key is sent only when the value is true. A false value gives the same body as
            // leaving newsletter out, as the e-mail-only constructor does.
            if (newsletter) {
                jsonObject.put("newsletter", newsletter);
            }
            if (source != null) {
                jsonObject.put("source", source);
            }
            // Added on every call, so even with all fields null or false the body is
            // {"platform":"android"}.
            jsonObject.put("platform", "android");
        } catch (JSONException jsonException) {
            // The exception is only printed, so the body still goes out with the keys put so far.
            jsonException.printStackTrace();
        }
        String requestBody = jsonObject.toString();
        return requestBody.getBytes();
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "auth/signup";
    }

}
