package nl.daldevio.android.link.library.easyonline.v1.appliance;

import com.android.volley.Response;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/** Request to identify the appliance */
public class EasyOnlineIdentifyApplianceRequest extends EasyOnlineJsonRequest<AuthGatewayModel>
{
    //region variables

    private String macAddress;
    private AuthGatewayTypeEnum typeEnum;
    //endregion

    /**
     * Creates a new request with method Method.POST
     *
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public EasyOnlineIdentifyApplianceRequest(String macaddress, AuthGatewayTypeEnum type, Response.Listener<AuthGatewayModel> listener, Response.ErrorListener errorListener)
    {
        // The relative URL is null; the path comes from getUrl.
        super(Method.POST, AuthGatewayModel.class, null, listener, errorListener);

        this.macAddress = macaddress;
        this.typeEnum = type;
    }

    @Override
    public byte[] getBody()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // The enum object is put as-is, so JSONObject writes its toString(). A null type or
            // MAC drops that key, because put removes a key on null.
            jsonObject.put("type", typeEnum);
            jsonObject.put("mac_address", macAddress);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes();
    }

    @Override
    public String getUrl()
    {
        return super.getUrl() + "appliance/identify";
    }
}
