/*
 * Fetches a single help contact by its id with the gateway token of the given connection, and
 * parses the answer into one HelpContactModel.
 */
package nl.daldevio.android.link.library.easyonline.v1.contacts.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;

/**
 * Gets one help contact of the connection's gateway.
 */
public class HelpContactGetRequest extends BaseEasyOnlineTokenJsonRequest<HelpContactModel> {

    private String helpContactId;

    public HelpContactGetRequest(GatewayConnection gatewayConnection, String helpContactId, Response.Listener<HelpContactModel> listener, Response.ErrorListener errorListener) {
        // A GET carries no body, so an empty string is passed.
        super(gatewayConnection, Method.GET, HelpContactModel.class, "", listener, errorListener);
        this.helpContactId = helpContactId;
    }

    @Override
    public String getUrl() {
        // The id is concatenated as it stands, without URL encoding, so a null id yields
        // "contacts/null".
        return super.getUrl() + "contacts/" + helpContactId;
    }
}
