/*
 * Adds a help contact through a POST to "contacts" with the gateway token. The constructor only
 * stores the four values. getBody turns them into JSON each time it is asked, through createBody,
 * which the edit request shares.
 */
package nl.daldevio.android.link.library.easyonline.v1.contacts.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a help contact to the connection's gateway. The phone number is in E.164 form.
 */
public class HelpContactsCreateRequest extends BaseEasyOnlineTokenJsonRequest<Object> {

    private String name;
    private String phoneNumber;
    private String language;
    private boolean mainOccupant;

    public HelpContactsCreateRequest(GatewayConnection gatewayConnection, String name, String phoneNumber, String language, boolean mainOccupant, Response.Listener listener, Response.ErrorListener errorListener) {
        // The base gets a null body because getBody below supplies the bytes instead.
        super(gatewayConnection, Method.POST, Object.class, null, listener, errorListener);
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.language = language;
        this.mainOccupant = mainOccupant;
    }

    @Override
    public byte[] getBody() {
        // String.getBytes uses the platform charset, which on Android is UTF-8, so names with
        // accents keep their bytes.
        return createBody(name, phoneNumber, language, mainOccupant).getBytes();
    }

    /**
     * Also the body of an edit.
     */
    static String createBody(String name, String phoneNumber, String language, boolean mainOccupant) {
        // For example, ("Ann", "+31612345678", "nl", true) gives an object with name "Ann",
        // phone_number "+31612345678", language "nl" and main_occupant true. A null string value
        // leaves its key out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("phone_number", phoneNumber);
            jsonObject.put("language", language);
            // main_occupant goes out as a JSON boolean, not a string.
            jsonObject.put("main_occupant", mainOccupant);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getUrl() {
        // The create and list requests use the same path; only the HTTP method differs.
        return super.getUrl() + "contacts";
    }
}
