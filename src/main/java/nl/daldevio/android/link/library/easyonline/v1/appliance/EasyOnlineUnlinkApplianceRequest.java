/*
 * Sends a DELETE for one appliance to the Easy Online cloud with a bearer token from a
 * GatewayConnection, and parses the reply as a plain Object. It extends EasyOnlineJsonRequest
 * directly and repeats the token-refresh retry of BaseEasyOnlineTokenJsonRequest in its own
 * Policy. A 401 makes that policy fetch a fresh device token on the secondary queue, store it on
 * the connection and let Volley retry.
 */
package nl.daldevio.android.link.library.easyonline.v1.appliance;

import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.request.EasyOnlineDeviceTokenRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.response.EasyOnlineTokenResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonRequest;

/** Request to Unlink the appliance */
public class EasyOnlineUnlinkApplianceRequest extends EasyOnlineJsonRequest
{
    //region variables
    public RetryPolicy retryPolicy = new Policy(30000, 3, 0);
    /**
     * Names the appliance to delete in the URL. It can differ from connection.getIdentifier(),
     * which is the identifier the token refresh uses.
     */
    private String identifier;
    private GatewayConnection connection;
    //endregion

    /**
     * Creates a new request with method Method.DELETE
     *
     * @param listener      Listener to receive the response
     * @param errorListener Error listener, or null to ignore errors
     */
    public EasyOnlineUnlinkApplianceRequest(GatewayConnection connection, String identifier, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(Method.DELETE, Object.class, null, listener, errorListener);

        this.identifier = identifier;
        this.connection = connection;

        // The Policy instance exists by now because field initializers run right after the
        // superclass constructor.
        setRetryPolicy(retryPolicy);
    }

    /**
     * Force content-type to be application/json
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        Map<String, String> headers = super.getHeaders();
        headers.put("Content-Type", "application/json");
        // The token is read from the connection on every call, so after a refresh in Policy.retry
        // the next attempt sends the new token.
        headers.put("Authorization", "Bearer " + connection.getAuthToken());

        return headers;
    }

    @Override
    public String getUrl()
    {
        return super.getUrl() + "appliance/" + identifier;
    }

    public class Policy extends DefaultRetryPolicy
    {
        public Policy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier)
        {
            super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        }

        @Override
        public void retry(VolleyError error) throws VolleyError
        {
            // Once the 3 retries are spent, super.retry throws and no refresh happens. A backoff
            // of 0 keeps every attempt at 30000 ms.
            super.retry(error);
            System.out.println("Entering retryPolicy. count= " + getCurrentRetryCount());

            // Unlike the base token request, a missing token alone does not start a refresh; only
            // a 401 response does.
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401)
            {
                RequestFuture<EasyOnlineTokenResponse> future = RequestFuture.newFuture();

                String username = connection.getUsername();
                String password = connection.getHashedPassword();
                String appliance_id = connection.getIdentifier();
                EasyOnlineDeviceTokenRequest request = new EasyOnlineDeviceTokenRequest(username, password, appliance_id, future, future);
                CloudConnection.getSecondaryRequestQueue().addToRequestQueue(request);

                try
                {
                    // Blocks the retrying thread for up to 5000 ms, and reads the token from the
                    // response's token field directly.
                    EasyOnlineTokenResponse response = future.get(5000, TimeUnit.MILLISECONDS);
                    connection.setAuthToken(response.token);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                } catch (ExecutionException e)
                {
                    e.printStackTrace();
                    if(e.getCause() instanceof VolleyError)
                    {
                        VolleyError volleyError = (VolleyError) e.getCause();
                        if (volleyError.networkResponse != null)
                        {
                            int status = volleyError.networkResponse.statusCode;
                            // If the token request itself got an HTTP error response, that error
                            // ends the retries and is what the error listener receives.
                            throw volleyError;
                        }
                    }
                } catch (TimeoutException e)
                {
                    e.printStackTrace();
                }

                // Interruptions and timeouts also reach this point, so the next attempt runs after
                // one second with whatever token the connection still holds.
                SystemClock.sleep(1000);
            }
        }
    }
}
