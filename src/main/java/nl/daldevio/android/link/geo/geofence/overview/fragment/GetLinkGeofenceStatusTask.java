/*
 * Asks one Link gateway whether this device is the one currently geofencing on it, and reports the
 * answer as a GetGeofenceStatus progress value rather than as the result. The constructor builds a
 * GatewayConnection from App's stored credentials and the chosen gateway. doInBackground does a
 * handshake, checks the API version and fetches the Link's user through blocking Volley futures,
 * so it needs a background thread. The result is false once an answer has been published and null
 * on any failure.
 */
package nl.daldevio.android.link.geo.geofence.overview.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.user.User;

public class GetLinkGeofenceStatusTask extends AsyncTask<Void, Object, Boolean> {

    private static final String TAG = GetLinkGeofenceStatusTask.class.getSimpleName();
    protected GatewayConnection geofenceGateway;
    protected AuthGatewayModel gateway;




    /**
     * App's gateway connection is read before the null check on gateway, so it must already be
     * set.
     */
    public GetLinkGeofenceStatusTask(AuthGatewayModel gateway) {

        GatewayConnection gw = App.getInstance().getGatewayConnection();

        this.gateway = gateway;

        if (gateway != null) {
            this.geofenceGateway = new GatewayConnection(gw.getUsername(), gw
                    .getHashedPassword(), gateway.getIdentifier(), gateway.getName(), gateway.getEndpoint(), null);

            Log.d(TAG, "selected connection: " + this.geofenceGateway);

        } else {
            this.publishProgress(GetGeofenceStatus.REQUEST_FAILED);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        this.publishProgress(GetGeofenceStatus.REQUESTING_HANDSHAKE);

        RequestFuture<HandshakeModel> future = RequestFuture.newFuture();
        LinkRequestHandler.requestHandshake(geofenceGateway, future, future);
        try {
            // The limit here is 20 seconds, and 10 for the user info; the handshake is set on the
            // connection before its null check.
            HandshakeModel handshakeModel = future.get(20, TimeUnit.SECONDS);
            this.geofenceGateway.setHandshake(handshakeModel);

            if (handshakeModel == null) {
                // This exception has no VolleyError cause, so it ends as REQUEST_FAILED.
                throw new NullPointerException();
            }

            // An API version below 14, for example 13, publishes WRONG_API_LEVEL before any user
            // info is requested.
            if (handshakeModel.getApiVersion() < 14) {
                this.publishProgress(GetGeofenceStatus.WRONG_API_LEVEL);
                return null;
            }

            //Check if gateway is currently assigned to person
            this.publishProgress(GetGeofenceStatus.GETTING_USER_INFO);
            RequestFuture<User> userInfoFuture = RequestFuture.newFuture();
            LinkRequestHandler.getUserInfo(geofenceGateway, userInfoFuture, userInfoFuture);
            User linkUser = userInfoFuture.get(10, TimeUnit.SECONDS);

            // ENABLED needs this device's identifier as the persistent id and geofencing active. A
            // null persistent id fails equals and gives DISABLED; a null user throws here and ends
            // as REQUEST_FAILED.
            if (GeoUtils.getUniqueGeoIdentifier().equals(linkUser.getPersistentId()) && linkUser.isGeofencing()) {
                this.publishProgress(GetGeofenceStatus.ENABLED);
                // Both branches return false, so the Boolean only separates an answered query
                // (false) from a failure (null).
                return false;
            } else {
                this.publishProgress(GetGeofenceStatus.DISABLED);
                return false;
            }

        } catch (Exception e) {

            // Same mapping as the toggle task's handleDefaultRequestErrors: a 503 cause gives
            // OFFLINE, a 401 gives NO_ACCESS, and anything else, timeouts included, gives
            // REQUEST_FAILED.
            if (e.getCause() instanceof VolleyError) {

                // 503 is offline
                if (e.getCause() != null && ((VolleyError) e.getCause()).networkResponse != null && ((VolleyError) e.getCause())
                        .networkResponse.statusCode == 503) {
                    this.publishProgress(GetGeofenceStatus.OFFLINE);
                    return null;
                }

                //401 is No access
                if (e.getCause() != null && ((VolleyError) e.getCause()).networkResponse != null && ((VolleyError) e.getCause())
                        .networkResponse.statusCode == 401) {
                    this.publishProgress(GetGeofenceStatus.NO_ACCESS);
                    return null;
                }
            }
            this.publishProgress(GetGeofenceStatus.REQUEST_FAILED);
            return null;

        }
    }



    public enum GetGeofenceStatus implements Serializable {
        REQUESTING_HANDSHAKE,
        WRONG_API_LEVEL,
        GETTING_USER_INFO,
        REQUEST_FAILED,
        NO_ACCESS,
        OFFLINE,
        DISABLED,
        ENABLED
    }

}
