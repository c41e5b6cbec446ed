/*
 * Base for JSON requests to the Easy Online cloud that authenticate with a bearer token kept on a
 * GatewayConnection. Each request starts with a retry policy that reacts to a 401, or to a
 * connection without a token. It fetches a new device token synchronously on the secondary request
 * queue, stores it on the connection and lets Volley retry. Because getHeaders reads the token
 * from the connection on every call, the retried attempt carries the refreshed token.
 */
package nl.daldevio.android.link.library.easyonline.base;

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

/** Request that knows about gateway and holds the Easy Online token instead of the user password */
public class BaseEasyOnlineTokenJsonRequest<R> extends BaseEasyOnlineJsonRequest<R>
{
    //region variables
    public RetryPolicy retryPolicy = new Policy(30000, 3, 0);
    /**
     * Shared with the inner Policy, which reads the credentials from it and writes the new token
     * back into it.
     */
    protected GatewayConnection gatewayConnection;
    //endregion

    public BaseEasyOnlineTokenJsonRequest(GatewayConnection connection, int method, Class clazz, String url, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(method, clazz, url, listener, errorListener);
        this.gatewayConnection = connection;

        // retryPolicy already holds a Policy here because field initializers run right after the
        // superclass constructor returns.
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
        // The map returned by super.getHeaders() must be mutable, and a null token produces the
        // literal value Bearer null.
        headers.put("Authorization", "Bearer " + gatewayConnection.getAuthToken());

        return headers;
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
            // super.retry counts the attempt and throws once the 3 retries are used up, so no
            // refresh runs after that. With a backoff of 0, every attempt keeps the 30000 ms
            // timeout.
            super.retry(error);
            System.out.println("Entering retryPolicy. count= " + getCurrentRetryCount());

            if (error != null && error.networkResponse != null && (error.networkResponse.statusCode == 401 || gatewayConnection != null && gatewayConnection.getAuthToken() == null))
            {
                RequestFuture<EasyOnlineTokenResponse> future = RequestFuture.newFuture();

                String username = gatewayConnection.getUsername();
                String password = gatewayConnection.getHashedPassword();
                String appliance_id = gatewayConnection.getIdentifier();
                EasyOnlineDeviceTokenRequest request = new EasyOnlineDeviceTokenRequest(username, password, appliance_id, future, future);
                CloudConnection.getSecondaryRequestQueue().addToRequestQueue(request);

                try
                {
                    // Blocks the thread that called retry for up to 5000 ms while the token
                    // arrives.
                    EasyOnlineTokenResponse response = future.get(5000, TimeUnit.MILLISECONDS);
                    gatewayConnection.setAuthToken(response.getToken());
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
                            // When the token request is rejected with an HTTP response, this ends
                            // the retries, and Volley delivers that error in place of the original
                            // one.
                            throw volleyError;
                        }
                    }
                } catch (TimeoutException e)
                {
                    e.printStackTrace();
                }

                // Interrupted and timed-out refreshes fall through to here, so the retry goes
                // ahead after one second with the old token.
                SystemClock.sleep(1000);
            }
        }
    }
}
