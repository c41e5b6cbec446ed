/*
 * Removes one help contact, named by its id, from the connection's gateway with a DELETE sent with
 * the gateway token.
 */
package nl.daldevio.android.link.library.easyonline.v1.contacts.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;

/**
 * Deletes one help contact of the connection's gateway.
 */
public class HelpContactsDeleteRequest extends BaseEasyOnlineTokenJsonRequest<HelpContactModel> {

    private String helpContactId;

    public HelpContactsDeleteRequest(GatewayConnection gatewayConnection, String helpContactId, Response.Listener<HelpContactModel> listener, Response.ErrorListener errorListener) {
        // An empty body is sent. Any answer is parsed as a HelpContactModel for the listener.
        super(gatewayConnection, Method.DELETE, HelpContactModel.class, "", listener, errorListener);
        this.helpContactId = helpContactId;
    }

    @Override
    public String getUrl() {
        // This is the same path as the single get and the edit; the DELETE method is what makes it
        // a removal.
        return super.getUrl() + "contacts/" + helpContactId;
    }
}
