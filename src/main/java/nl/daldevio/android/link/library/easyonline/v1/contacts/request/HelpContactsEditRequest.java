/*
 * Replaces one help contact with a PUT to "contacts/" plus its id. The new values are stored in
 * the constructor and turned into JSON when getBody is called.
 */
package nl.daldevio.android.link.library.easyonline.v1.contacts.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;

/**
 * Replaces a help contact of the connection's gateway; same body as a create.
 */
public class HelpContactsEditRequest extends BaseEasyOnlineTokenJsonRequest<Object> {

    private String helpContactId;
    private String name;
    private String phoneNumber;
    private String language;
    private boolean mainOccupant;

    public HelpContactsEditRequest(GatewayConnection gatewayConnection, String helpContactId, String name, String phoneNumber, String language, boolean mainOccupant, Response.Listener listener, Response.ErrorListener errorListener) {
        // The base gets a null body; getBody builds the real one from the stored fields.
        super(gatewayConnection, Method.PUT, Object.class, null, listener, errorListener);
        this.helpContactId = helpContactId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.language = language;
        this.mainOccupant = mainOccupant;
    }

    @Override
    public byte[] getBody() {
        // The create request's body builder is reused, so a change to createBody changes the keys
        // of both creates and edits.
        return HelpContactsCreateRequest.createBody(name, phoneNumber, language, mainOccupant).getBytes();
    }

    @Override
    public String getUrl() {
        // The id is concatenated as it stands, so a null id targets "contacts/null".
        return super.getUrl() + "contacts/" + helpContactId;
    }
}
