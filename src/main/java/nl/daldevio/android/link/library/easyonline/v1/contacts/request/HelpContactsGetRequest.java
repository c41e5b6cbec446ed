/*
 * Lists every help contact of the connection's gateway with a GET sent with the gateway token. The
 * answer is parsed straight into an array of HelpContactModel.
 */
package nl.daldevio.android.link.library.easyonline.v1.contacts.request;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.base.BaseEasyOnlineTokenJsonRequest;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;

/**
 * Gets all help contacts of the connection's gateway; the gateway token tells the cloud which
 * gateway.
 */
public class HelpContactsGetRequest extends BaseEasyOnlineTokenJsonRequest<HelpContactModel[]> {

    public HelpContactsGetRequest(GatewayConnection gatewayConnection, Response.Listener<HelpContactModel[]> listener, Response.ErrorListener errorListener) {
        // The array class tells the base to expect a top-level JSON array rather than an object.
        super(gatewayConnection, Method.GET, HelpContactModel[].class, "", listener, errorListener);
    }

    @Override
    public String getUrl() {
        // A POST to this same path creates a contact; GET lists them.
        return super.getUrl() + "contacts";
    }
}
