package nl.daldevio.android.link.library.easyonline.v1.appliance;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonTokenRequest;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;

import org.json.JSONException;
import org.json.JSONObject;

/**Rename the current appliance*/
public class EasyOnlineRenameApplianceRequest extends EasyOnlineJsonTokenRequest<AuthGatewayModel>
{
    //region variables
    private String newName;
    //endregion

    /**
     * Creates a new request with method Method.PATCH
     *
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public EasyOnlineRenameApplianceRequest(GatewayConnection connection, String newName, Response.Listener<AuthGatewayModel> listener, Response.ErrorListener errorListener)
    {
        // The relative URL is null; the target is built in getUrl from the connection.
        super(connection, Method.PATCH, AuthGatewayModel.class, null, listener, errorListener);

        this.newName = newName;
    }

    @Override
    public String getUrl()
    {
        // The identifier is read when the URL is built, so it is the connection's current value.
        return super.getUrl() + "appliance/" + gatewayConnection.getIdentifier();
    }

    @Override
    public byte[] getBody()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Only "name" is sent. A null newName leaves the body as {}.
            jsonObject.put("name", newName);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes();
    }
}
