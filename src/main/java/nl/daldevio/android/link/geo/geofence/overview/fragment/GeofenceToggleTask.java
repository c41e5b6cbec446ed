/*
 * Switches geofencing for one Link gateway on or off on a background thread, and reports each
 * stage as a GeofenceToggleTaskStatus through publishProgress. The constructor builds a dedicated
 * GatewayConnection from the app-wide credentials and the chosen gateway. doInBackground then does
 * a handshake and takes one of two paths: it unregisters the device and drops its stored geofence,
 * or it fetches the Link's position and user, stores a geofence of radius 100.0, registers that
 * with the Google geofence API and finally registers the device with the Link. Each Link call
 * blocks on a Volley RequestFuture with a timeout, so the task must run off the main thread.
 */
package nl.daldevio.android.link.geo.geofence.overview.fragment;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.geo.model.GeofenceData;
import nl.daldevio.android.link.library.link.geo.model.GeofenceStorage;
import nl.daldevio.android.link.library.link.geo.request.GeofenceToggleRequest;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.library.link.user.User;

/**
 * Progress values are typed Object, but every publishProgress call here passes a
 * GeofenceToggleTaskStatus constant. The Boolean result is null on failure or stop, false after
 * disabling, and otherwise the value of enableGeofence, so a caller must check for null before
 * unboxing.
 */
public class GeofenceToggleTask extends AsyncTask<Void, Object, Boolean> {

    private static final String TAG = GeofenceToggleTask.class.getSimpleName();
    /**
     * Connection used by every request in this task. It carries the username and hashed password
     * from App's shared connection but the identifier, name and endpoint of the chosen gateway,
     * and it receives the handshake in doInBackground.
     */
    protected GatewayConnection geofenceGateway;
    protected AuthGatewayModel gateway;
    /**
     * When true, enabling goes ahead even if the Link reports another device's persistent id with
     * geofencing active.
     */
    protected boolean force;
    /**
     * Selects the branch in doInBackground: false unregisters the device and removes stored data,
     * true registers a geofence.
     */
    protected boolean enableGeofence;


    /**
     * App's gateway connection must already be set, because its username and hashed password are
     * read before the null check on gateway; the final null argument is replaced by the handshake
     * later.
     */
    public GeofenceToggleTask(AuthGatewayModel gateway, boolean enableGeofence, boolean force) {

        GatewayConnection gw = App.getInstance().getGatewayConnection();

        if (gateway != null) {
            this.gateway = gateway;
            this.geofenceGateway = new GatewayConnection(gw.getUsername(), gw
                    .getHashedPassword(), gateway.getIdentifier(), gateway.getName(), gateway.getEndpoint(), null);

            Log.d(TAG, "selected connection: " + this.geofenceGateway);

            this.enableGeofence = enableGeofence;
            this.force = force;
        } else {
            // With a null gateway no connection is built, and enableGeofence and force keep their
            // default false.
            this.publishProgress(GeofenceToggleTaskStatus.REQUEST_FAILED);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        this.publishProgress(GeofenceToggleTaskStatus.REQUESTING_HANDSHAKE);

        //Get handshake from gateway
        RequestFuture<HandshakeModel> future = RequestFuture.newFuture();
        LinkRequestHandler.requestHandshake(geofenceGateway, future, future);
        try {
            // Blocks for up to 30 seconds; a Volley error surfaces as an exception whose cause is
            // the VolleyError, which handleDefaultRequestErrors inspects.
            HandshakeModel handshakeModel = future.get(30, TimeUnit.SECONDS);
            // The handshake is stored before the null check, so a null handshake is also set on
            // the connection before the task stops.
            this.geofenceGateway.setHandshake(handshakeModel);

            if (handshakeModel == null) {
                // Thrown only to reach the catch below; it has no VolleyError cause, so it maps to
                // REQUEST_FAILED.
                throw new NullPointerException();
            }

            // A Link reporting an API version below 14 ends the task; for example, version 13
            // publishes WRONG_API_LEVEL and returns null.
            if (handshakeModel.getApiVersion() < 14) {
                this.publishProgress(GeofenceToggleTaskStatus.WRONG_API_LEVEL);
                return null;
            }

        } catch (Exception e) {
            return handleDefaultRequestErrors(e);
        }


        // When disabling, unregister the device with Link

        if (!enableGeofence) {

            // Unregister device:

            try {
                // Unregister device

                this.publishProgress(GeofenceToggleTaskStatus.DISABLING_GEOFENCE);

                // enableGeofence is false on this path, so this always logs "disable".
                App.getInstance().getSettings().addToGeolog("Start toggle geofence " + (enableGeofence == true ? "enable" : "disable"));

                RequestFuture<User> future1 = RequestFuture.newFuture();

                LinkRequestHandler
                        .toggleGeofencing(geofenceGateway, GeoUtils.getUniqueGeoIdentifier(), enableGeofence, future1, future1);
                // The returned User is ignored; only success within 30 seconds matters, and a
                // timeout or HTTP error falls into the catch below.
                future1.get(30, TimeUnit.SECONDS);

            } catch (Exception e) {
                App.getInstance().getSettings().addToGeolog("Unable to disable geofence on Link " + geofenceGateway.getIdentifier());

                // Handle errors......
                return handleDefaultRequestErrors(e);
            }

            // Used here only to write its URL, method, headers and body to the geolog; the disable
            // call itself was made above.
            GeofenceToggleRequest request = new GeofenceToggleRequest(geofenceGateway, GeoUtils.getUniqueGeoIdentifier(),
                    enableGeofence, null, null);

            // Log request details to logfile:
            try {
                App.getInstance().getSettings().addToGeolog("Final toggle geofence request " + (enableGeofence == true ? "enable" :
                        "disable") + " on link " + geofenceGateway.getIdentifier() + " for device identifier " + GeoUtils
                        .getUniqueGeoIdentifier() + " url = { " + request.getUrl() + " }+ method = { " + request.stringMethod() + " }, with headers = {" + request.getHeaders() + "}, with body = {" + new String(request
                        .getBody()) + "}");
            } catch (AuthFailureError e) {
                App.getInstance().getSettings().addToGeolog("Final toggle geofence request" + (enableGeofence == true ? "enable" : "disable") + " on link " + geofenceGateway.getIdentifier() + " for device identifier " + GeoUtils
                        .getUniqueGeoIdentifier() + " url = { " + request.getUrl() + " }+ method = { " + request.stringMethod() + "}, with headers = { unknown due to exception }, with body = { " + new String(request
                        .getBody()) + " }");
            }

            App.getInstance().getSettings().addToGeolog("Disabled geofence by request on Link " + geofenceGateway.getIdentifier());

            // Remove geofence data from storage:
            GeofenceStorage.getInstance().removeGeofenceData(geofenceGateway.getIdentifier());

            this.publishProgress(GeofenceToggleTaskStatus.DONE);
            return false;
        }
        // After this only the enableGeofence=true results in an action:

        // Get the position from link:

        LinkInfo linkInfo = null;
        User linkUser = null;


        try {
            //Check if gateway is currently assigned to person
            this.publishProgress(GeofenceToggleTaskStatus.REQUESTING_LOCATION);
            RequestFuture<LinkInfo> linkInfoFuture = RequestFuture.newFuture();
            LinkRequestHandler.getLinkInfo(geofenceGateway, linkInfoFuture, linkInfoFuture);


            linkInfo = linkInfoFuture.get(30, TimeUnit.SECONDS);

            // The geofence centre is taken from this info, so missing info or an invalid
            // latitude/longitude stops the task with INVALID_LOCATION.
            if (linkInfo == null || !linkInfo.hasValidLatLng()) {
                this.publishProgress(GeofenceToggleTaskStatus.INVALID_LOCATION);
                return null;
            }

            this.publishProgress(GeofenceToggleTaskStatus.GETTING_USER_INFO);
            RequestFuture<User> userInfoFuture = RequestFuture.newFuture();
            LinkRequestHandler.getUserInfo(geofenceGateway, userInfoFuture, userInfoFuture);
            // This call has a shorter 10-second limit. A null user makes the next line throw a
            // NullPointerException, which the catch maps to REQUEST_FAILED.
            linkUser = userInfoFuture.get(10, TimeUnit.SECONDS);


            // Stops only when all four hold: a non-null persistent id, one that differs from this
            // device's identifier, active geofencing, and force false. For example, another
            // device's id with geofencing on stops here when force is false and continues when
            // force is true.
            if (linkUser.getPersistentId() != null && !GeoUtils.getUniqueGeoIdentifier().equals(linkUser.getPersistentId()) && linkUser.isGeofencing() && !force) {
                App.getInstance().getSettings().addToGeolog("Exception while enabling geofence by request on Link " + geofenceGateway
                        .getIdentifier() + " DIFFERENT_PERSISTENT_ID_ACTIVE");
                this.publishProgress(GeofenceToggleTaskStatus.DIFFERENT_PERSISTENT_ID_ACTIVE);
                return null;
            }

        } catch (Exception e) {


            return handleDefaultRequestErrors(e);
        }

        // Latitude and longitude arrive as strings and are parsed here, outside the try above. The
        // radius is fixed at 100.0 and the enabled flag is enableGeofence, which is true on this
        // path.
        GeofenceData data = new GeofenceData(geofenceGateway.getUsername(), geofenceGateway.getHashedPassword(), geofenceGateway.getName(),
                geofenceGateway.getEndpoint(), Double.parseDouble(linkInfo.getLatitude()),
                Double.parseDouble(linkInfo.getLongitude()), 100.0F, enableGeofence);

        // A one-element array, so the anonymous callback can write a result that this method
        // reads; a local Boolean could not be reassigned from inside it.
        final Boolean[] addedSuccessfully = {false};

        // Stored before the Google registration, and added again after the Link accepts the
        // device.
        GeofenceStorage.getInstance().addGeofenceData(geofenceGateway.getIdentifier(), data);

        this.publishProgress(GeofenceToggleTaskStatus.SETTING_GEOFENCE_DATA);

        // Registration is asynchronous; the callbacks only set the flag that is read after the
        // sleep below.
        GeoUtils.addToGoogleGeofenceApi(data.getLatitude(), data.getLongitude(), data.getRadius(), geofenceGateway.getIdentifier(), new
                ResultCallbacks<com.google.android.gms.common.api.Status>() {
                    @Override
                    public void onSuccess(@NonNull com.google.android.gms.common.api.Status status) {

                        addedSuccessfully[0] = true;

                        Log.d(TAG, "" + status);
                    }

                    @Override
                    public void onFailure(@NonNull com.google.android.gms.common.api.Status status) {
                        addedSuccessfully[0] = false;
                        Log.e(TAG, "" + status);
                    }
                });
        // Give the Google API time to report its result
        try {
            // Fixed 5-second wait: if no callback has run by then, the flag is still false and the
            // registration counts as failed. An interruption is only printed, and the check goes
            // ahead.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!addedSuccessfully[0]) {
            // Undoes the Google geofence for this gateway identifier. This failure path still
            // reaches the final return of enableGeofence (true) rather than null, so callers must
            // rely on the published LOCATION_SERVICES_NOT_ACCESSIBLE.
            GeoUtils.removeGeoFenceForSerial(geofenceGateway.getIdentifier());
            App.getInstance().getSettings().addToGeolog("Could not toggle toggle geofence, Google API LOCATION_SERVICES_NOT_ACCESSIBLE or " +
                    "reported other error");
            this.publishProgress(GeofenceToggleTaskStatus.LOCATION_SERVICES_NOT_ACCESSIBLE);
        } else { // Google API reported success, register the device:
            try {
                // Register device
                this.publishProgress(GeofenceToggleTaskStatus.ENABLING_GEOFENCE);
                App.getInstance().getSettings().addToGeolog("Start toggle geofence " + (enableGeofence == true ? "enable" : "disable"));

                RequestFuture<User> future1 = RequestFuture.newFuture();

                LinkRequestHandler
                        .toggleGeofencing(geofenceGateway, GeoUtils.getUniqueGeoIdentifier(), enableGeofence, future1, future1);
                // Same Link call as on the disable path, now with enableGeofence true.
                future1.get(30, TimeUnit.SECONDS);

                // Register in local storage
                GeofenceStorage.getInstance().addGeofenceData(geofenceGateway.getIdentifier(), data);

                App.getInstance().getSettings().storeSettings();
                App.getInstance().getSettings().addToGeolog("Added to local geofence storage " + data);

                GeofenceToggleRequest request = new GeofenceToggleRequest(geofenceGateway, GeoUtils.getUniqueGeoIdentifier(),
                        enableGeofence, null, null);

                // Log request details to logfile:
                try {
                    App.getInstance().getSettings().addToGeolog("Final toggle geofence request " + (enableGeofence == true ? "enable" :
                            "disable") + " on link " + geofenceGateway.getIdentifier() + " for device identifier " + GeoUtils
                            .getUniqueGeoIdentifier() + " url = { " + request.getUrl() + " }+ method = { " + request.stringMethod() + " }, with headers = {" + request.getHeaders() + "}, with body = {" + new String(request
                            .getBody()) + "}");
                } catch (AuthFailureError e) {
                    App.getInstance().getSettings().addToGeolog("Final toggle geofence request" + (enableGeofence == true ? "enable" : "disable") + " on link " + geofenceGateway.getIdentifier() + " for device identifier " + GeoUtils
                            .getUniqueGeoIdentifier() + " url = { " + request.getUrl() + " }+ method = { " + request.stringMethod() + "}, with headers = { unknown due to exception }, with body = { " + new String(request
                            .getBody()) + " }");
                }

                App.getInstance().getSettings().addToGeolog("Enabled geofence by request on Link " + geofenceGateway.getIdentifier());
            } catch (Exception e) {

                App.getInstance().getSettings().addToGeolog("Exception registering this device as geofence by request to link " +
                        geofenceGateway.getIdentifier());
                // Rebuilt only for logging, because the request built on the success path is out
                // of scope in this catch.
                GeofenceToggleRequest request2 = new GeofenceToggleRequest(geofenceGateway, GeoUtils.getUniqueGeoIdentifier(),
                        enableGeofence, null, null);

                // Log request details to logfile:
                try {
                    App.getInstance().getSettings().addToGeolog("Toggle geofence " + (enableGeofence == true ? "enable" : "disable") + " on" +
                            " link " + geofenceGateway.getIdentifier() + " for device identifier " + GeoUtils
                            .getUniqueGeoIdentifier() + " url = { " + request2.getUrl() + " }+ method = { " + request2.stringMethod() + "}, with headers = { " + request2.getHeaders() + " }, with body = { " + new String(request2
                            .getBody()) + " }");
                } catch (AuthFailureError e2) {
                    App.getInstance().getSettings().addToGeolog("Toggle geofence " + (enableGeofence == true ? "enable" : "disable") + " on" +
                            " link " + geofenceGateway.getIdentifier() + " for device identifier " + GeoUtils
                            .getUniqueGeoIdentifier() + " url = { " + request2.getUrl() + " }+ method = { " + request2.stringMethod() + "}, " +
                            "with headers = {  unknown due to exception  }, with body = { " + new String(request2
                            .getBody()) + " }");
                }

                // The Link did not accept the device, so the Google geofence registered above is
                // removed; settings are then stored as on the success path.
                GeoUtils.removeGeoFenceForSerial(geofenceGateway.getIdentifier());
                App.getInstance().getSettings().storeSettings();

                // Handle errors......
                return handleDefaultRequestErrors(e);
            }

            this.publishProgress(GeofenceToggleTaskStatus.DONE);
        }
        return enableGeofence;
    }

    /**
     * Maps a failed request to a status and always returns null, so callers can return its result
     * directly. RequestFuture wraps the VolleyError as the exception's cause: a 503 response gives
     * OFFLINE and a 401 gives NO_ACCESS. Anything else gives REQUEST_FAILED, including timeouts,
     * the thrown null checks and a VolleyError with no networkResponse.
     */
    private Boolean handleDefaultRequestErrors(Exception e) {
        if (e.getCause() instanceof VolleyError) {

            // 503 is offline
            if (e.getCause() != null && ((VolleyError) e.getCause()).networkResponse != null && ((VolleyError) e.getCause()).networkResponse
                    .statusCode == 503) {
                this.publishProgress(GeofenceToggleTaskStatus.OFFLINE);
                return null;
            }

            //401 is No access
            if (e.getCause() != null && ((VolleyError) e.getCause()).networkResponse != null && ((VolleyError) e.getCause()).networkResponse
                    .statusCode == 401) {
                this.publishProgress(GeofenceToggleTaskStatus.NO_ACCESS);
                return null;
            }
        }

        //Default request failed if unsuccessful
        this.publishProgress(GeofenceToggleTaskStatus.REQUEST_FAILED);
        return null;
    }

    /**
     * DONE follows both a completed disable and a completed enable. Every other status that ends
     * the task is followed by a null result, except LOCATION_SERVICES_NOT_ACCESSIBLE, which is
     * followed by true.
     */
    public enum GeofenceToggleTaskStatus implements Serializable {
        REQUESTING_HANDSHAKE,
        WRONG_API_LEVEL,
        REQUESTING_LOCATION,
        INVALID_LOCATION,
        GETTING_USER_INFO,
        DISABLING_GEOFENCE,
        LOCATION_SERVICES_NOT_ACCESSIBLE,
        ENABLING_GEOFENCE,
        SETTING_GEOFENCE_DATA,
        DIFFERENT_PERSISTENT_ID_ACTIVE,
        REQUEST_FAILED,
        NO_ACCESS,
        OFFLINE,
        DONE
    }

}
