/*
 * Posts to link/setup for both login and register, signed with a Basic header from the e-mail
 * address and password hash. The constructors choose which body fields are set: identifier and
 * type for login, or name for register, optionally with country and language. getBody writes only
 * the fields that are non-null, so the body alone tells the two cases apart. The answer is mapped
 * onto LinkSetupResponse.
 */
package nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkSetupResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links a gateway to the account given by e-mail address and password hash (Basic header). The
 * answer holds the gateway's identifier, endpoint and token. Only the fields a constructor sets
 * are sent.
 */
public class LinkSetupRequest extends EasyOnlineJsonRequest<LinkSetupResponse> {

    private String email;
    private String passwordHashed;
    private String identifier;
    private String type;
    private String name;
    private String country;
    private String language;

    /**
     * Login: links the gateway with this identifier, of this type (e.g. "Link").
     */
    public LinkSetupRequest(String email, String passwordHashed, String identifier, String type, Response.Listener<LinkSetupResponse> listener, Response.ErrorListener errorListener) {
        // Name, country and language stay null here, so getBody leaves them out; every form needs
        // email and passwordHashed for the header.
        super(Method.POST, LinkSetupResponse.class, null, listener, errorListener);
        this.email = email;
        this.passwordHashed = passwordHashed;
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Register: the account gets this name.
     */
    public LinkSetupRequest(String email, String passwordHashed, String name, Response.Listener<LinkSetupResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, LinkSetupResponse.class, null, listener, errorListener);
        this.email = email;
        this.passwordHashed = passwordHashed;
        this.name = name;
    }

    /**
     * Register with country and language.
     */
    public LinkSetupRequest(String email, String passwordHashed, String country, String language, String name, Response.Listener<LinkSetupResponse> listener, Response.ErrorListener errorListener) {
        // The argument order differs from the field order: country and language come before name.
        super(Method.POST, LinkSetupResponse.class, null, listener, errorListener);
        this.email = email;
        this.passwordHashed = passwordHashed;
        this.country = country;
        this.language = language;
        this.name = name;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // NO_WRAP keeps the Base64 of "email:passwordHashed" on one line, so the header is not
        // split.
        String basicAuth = "Basic " + Base64.encodeToString(String.format("%s:%s", email, passwordHashed).getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", basicAuth);

        return headers;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each key is written only when its field is set. For example, a login with "ID1" and
            // "Link" sends only identifier and type, while the second constructor sends only name.
            if (identifier != null) {
                jsonObject.put("identifier", identifier);
            }
            if (type != null) {
                jsonObject.put("type", type);
            }
            if (name != null) {
                jsonObject.put("name", name);
            }
            if (country != null) {
                jsonObject.put("country", country);
            }
            if (language != null) {
                jsonObject.put("language", language);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public String getUrl() {
        // Login and register share this path under the superclass URL; only the body differs
        // between them.
        return super.getUrl() + "link/setup";
    }
}
