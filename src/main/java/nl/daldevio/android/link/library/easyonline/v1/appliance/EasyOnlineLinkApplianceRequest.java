/*
 * Posts the device password, appliance type and MAC address to the appliance/link path and parses
 * the reply as an AuthGatewayTokenModel. It authenticates with HTTP Basic credentials built from
 * the email and hashed password rather than a bearer token.
 */
package nl.daldevio.android.link.library.easyonline.v1.appliance;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTokenModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/** Request to link the appliance */
public class EasyOnlineLinkApplianceRequest extends EasyOnlineJsonRequest<AuthGatewayTokenModel>
{
    //region variables
    private static final String TAG = EasyOnlineLinkApplianceRequest.class.getSimpleName();

    private String macAddress;
    private String email;
    private String passwordHashed;
    private AuthGatewayTypeEnum applianceType;
    private String devicePassword;
    //endregion

    /**
     * Creates a new request with method Method.POST
     *
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public EasyOnlineLinkApplianceRequest(String email, String passwordHashed, String macaddress, String devicePassword, AuthGatewayTypeEnum type, Response.Listener<AuthGatewayTokenModel> listener, Response.ErrorListener errorListener)
    {
        super(Method.POST, AuthGatewayTokenModel.class, null, listener, errorListener);

        // Each attempt gets a longer timeout: 10000 ms, then 10000 + 12000 = 22000 ms, then 48400
        // ms, for up to 6 attempts in all.
        setRetryPolicy( new DefaultRetryPolicy( (int) TimeUnit.SECONDS.toMillis( 10 ), 5, 1.2f ) );

        this.email = email;
        this.passwordHashed = passwordHashed;
        this.macAddress = macaddress;
        this.devicePassword = devicePassword;
        this.applianceType = type;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        Map<String, String> params = super.getHeaders();

        // A null email or password is formatted as the text null rather than failing.
        String userCredentials = String.format("%s:%s", email, passwordHashed);
        // NO_WRAP keeps the encoded credentials on one line, because a line break would break the
        // header.
        params.put("Authorization", "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP));

        return params;
    }

    @Override
    public byte[] getBody()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("password", devicePassword);
            // The type is sent as the enum's getType() value, whereas the identify request puts
            // the enum object itself.
            jsonObject.put("type", applianceType.getType());
            jsonObject.put("mac_address", macAddress);
        } catch (JSONException e)
        {
            // A JSONException is only printed, and the keys put before it are still sent.
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes();
    }

    @Override
    public String getUrl()
    {
        return super.getUrl() + "appliance/link";
    }
}
