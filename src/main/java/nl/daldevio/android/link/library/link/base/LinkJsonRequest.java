/*
 * Base for gateway API requests. Each request carries the gateway connection, sends JSON with a
 * bearer token taken from that connection, and builds its URL from the connection's base URL plus
 * a slash. Its retry policy allows 30 seconds per attempt and up to three retries. On a 401 it
 * fetches a new device token before the next attempt. Subclasses append their own path to getUrl.
 */
package nl.daldevio.android.link.library.link.base;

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
import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.request.EasyOnlineDeviceTokenRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.response.EasyOnlineTokenResponse;

public class LinkJsonRequest<R> extends JacksonRequest<R> {
    protected GatewayConnection gatewayConnection;
    public final static int CURRENT_API_VERSION = 16;
    public final static int OLD_API_VERSION = 8;
    /**
     * LinkVersionedRequest takes the first entry not above the gateway's version, so this list
     * must stay in descending order.
     */
    public final static int[] SUPPORTED_API_VERSIONS = {16, 15, 14, 13, 12, 8};//order from high to low! only supported versions.

    /**
     * A backoff multiplier of 0 keeps every attempt's timeout at 30000 ms instead of letting it
     * grow.
     */
    public RetryPolicy retryPolicy = new Policy(30000, 3, 0);

    public LinkJsonRequest(GatewayConnection gatewayConnection, int method, Class clazz, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, clazz, url, listener, errorListener);
        this.gatewayConnection = gatewayConnection;
        // Field initializers have run by this point, so the policy exists. Because it is an inner
        // class, it can reach this request's gateway connection.
        this.setRetryPolicy(retryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        headers.put("Content-Type", "application/json");
        // The token is read on every call, so a token stored by the retry policy after a 401 is
        // sent when the request goes out again.
        headers.put("Authorization", "Bearer " + gatewayConnection.getAuthToken());
        return headers;
    }

    @Override
    public String getUrl() {
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return gatewayConnection.getBaseUrl() + "/";
    }

    public class Policy extends DefaultRetryPolicy {
        /** Constructs a new retry policy. */
        public Policy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
            super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            // Runs first so that, once the retry count passes three, the error is rethrown and no
            // token refresh happens.
            super.retry(error);
            System.out.println("Entering retryPolicy. count= "+getCurrentRetryCount());
            // If authentication error, refresh the token
            if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) {
                RequestFuture<EasyOnlineTokenResponse> future = RequestFuture.newFuture();

                String username = gatewayConnection.getUsername();
                String password = gatewayConnection.getHashedPassword();
                String identifier = gatewayConnection.getIdentifier();

                // Built from the stored username, hashed password and identifier, then sent on the
                // secondary queue. The future then blocks this thread for up to 5 seconds waiting
                // for the new token.
                EasyOnlineDeviceTokenRequest request = new EasyOnlineDeviceTokenRequest(username,password,identifier, future, future);

                CloudConnection.getSecondaryRequestQueue().addToRequestQueue(request);

                try {
                    EasyOnlineTokenResponse tokenResponse = future.get(5000, TimeUnit.MILLISECONDS);
                    gatewayConnection.setAuthToken(tokenResponse.token);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (ExecutionException e) {
                    e.printStackTrace();
                    // Only a Volley error that carries an HTTP response ends the retries here.
                    // Interrupts, timeouts and other failures are printed, and the request retries
                    // with its old token.
                    if (e.getCause() instanceof VolleyError) {
                        VolleyError volleyError = (VolleyError) e.getCause();
                        if (volleyError != null && volleyError.networkResponse != null) {
                            int statusCode = volleyError.networkResponse.statusCode;
                            throw volleyError;
                        }
                    }
                }
                catch (TimeoutException e) {
                    e.printStackTrace();
                }
                // Pauses one second after any 401, whether or not the refresh worked, before
                // Volley sends the request again.
                SystemClock.sleep(1000);
            }
        }
    }
}
