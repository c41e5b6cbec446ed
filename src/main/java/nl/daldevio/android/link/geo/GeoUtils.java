/*
 * Registers and removes Google Play Services geofences for stored link geofence data, and builds
 * the related notifications and connectivity checks. Every Google API operation is deferred: a
 * ConnectionCallbacks is handed to the app's GoogleApiHelper, and the actual add or remove runs in
 * onConnected, so results reach the caller's callbacks asynchronously. GeofenceStorage holds the
 * geofence data keyed by link serial, and that serial is also the Google geofence request id.
 * Storage changes are persisted through ApplicationSettings.storeSettings and noted in the
 * settings geolog. Updating one geofence rewrites storage, then removes every stored serial from
 * Google and re-adds all active entries.
 */
package nl.daldevio.android.link.geo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.geo.geofence.GeofenceEventReceiver;
import nl.daldevio.android.link.library.link.geo.model.GeofenceData;
import nl.daldevio.android.link.library.link.geo.model.GeofenceStorage;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoBadGatewayNotification;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoDebugEnteredNotification;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoDebugExitedNotification;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoEnabledNotification;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoInternalServerErrorNotification;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoLocUnavailableNotification;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoTimeoutNotification;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoUnAuthorizedNotification;
import nl.daldevio.android.link.main.MainActivity;

/**
 * Utility to retrieve GEO fence data
 */
public class GeoUtils {
    /**
     * Log tag shared by every log call in this class, including those inside the anonymous
     * callbacks.
     */
    public static final String TAG = "GeoUtils";
    /**
     * Two radius presets in meters for a link geofence; createGeofence takes the radius as given,
     * so these apply only where a caller passes them.
     */
    public static final float GEOFENCE_SMALL_RADIUS_METERS = 100;
    public static final float GEOFENCE_BIG_RADIUS_METERS = 900;


    /**
     * Add a geofence to Google APi
     */
    public static void addToGoogleGeofenceApi(final double lat, final double lng, final float radius, final String linkIdentifier, final ResultCallbacks<Status> resultCallback) {
        // The request is built before connecting, so a failure here skips the connection entirely
        // and resultCallback is never invoked.
        final GeofencingRequest geofencingRequest = createGeofencingRequest(lat, lng, radius, linkIdentifier);

        // Geofence request could not be created. Stop here.
        if (geofencingRequest == null) {
            return;
        }

        // Built once per call and captured by the callback below; because of FLAG_UPDATE_CURRENT
        // and request code 0 it resolves to the same broadcast PendingIntent on every call.
        final PendingIntent pendingIntent = createGeofencePendingIntent();
        final GoogleApiHelper apiHelper = App.getInstance().getGoogleApiHelper();
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                Log.v(TAG, "addToGoogleGeofenceApi: connected to google API client");
                // The permission is checked at connect time rather than when this method is
                // called. addGeofences throws a SecurityException without fine location. When the
                // permission is missing, only the geolog and logcat record it; resultCallback is
                // not called on that path.
                if(ActivityCompat.checkSelfPermission(
                        App.getInstance(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    App.getInstance().getSettings().addToGeolog("Failed to add local geofence for "+linkIdentifier+", lacking permission for fine location");
                    Log.d(TAG, "addToGoogleGeofenceApi:  failed to add geofence for " + linkIdentifier + ", lacking permission for fine location");
                }else{
                    // Registration is asynchronous; the outcome reaches resultCallback only
                    // through this result callback, after onConnected has already returned.
                    LocationServices.GeofencingApi.addGeofences(
                            apiHelper.getGoogleApiClient(),
                            geofencingRequest,
                            pendingIntent
                    ).setResultCallback(new ResultCallbacks<Status>() {
                        @Override
                        public void onSuccess(@NonNull Status status) {
                            App.getInstance().getSettings().addToGeolog("Added local geofence to Google API for "+linkIdentifier+" LAT: "+lat+" LNG "+lng);
                            Log.v(TAG, "addToGoogleGeofenceApi: added geofence for " + linkIdentifier + " " + status);
                            resultCallback.onSuccess(status);
                        }

                        @Override
                        public void onFailure(@NonNull Status status) {
                            App.getInstance().getSettings().addToGeolog("Failed to add local geofence to Google API for "+linkIdentifier+" reason = "+status);
                            Log.d(TAG, "addToGoogleGeofenceApi: failed to add geofence for " + linkIdentifier + " " + status);
                            resultCallback.onFailure(status);
                        }
                    });                    
                }

            }

            @Override
            public void onConnectionSuspended(int i) {
                // A suspended connection is reported with the generic status code -1, the same
                // code the other failure paths in this class use.
                resultCallback.onFailure(new Status(-1));
                Log.d(TAG, "addToGoogleGeofenceApi: failed to add geofence for " + linkIdentifier + ", connection was suspended");
            }
        };
        Log.v(TAG, "addToGoogleGeofenceApi: connecting to google API client");
        Log.v(TAG, "addToGoogleGeofenceApi(" + lat + ", " + lng + ", " + radius + ", " + linkIdentifier + ")");
        // Nothing happens until the helper reports a connection; the helper decides whether a
        // listener registered while already connected fires immediately.
        apiHelper.addClientConnectListener(connectionCallbacks);
    }

    /**
     * Returns true as soon as at least one active entry has been handed to addToGoogleGeofenceApi,
     * not when Google confirms it. callbacks may fire once per active geofence, later and
     * asynchronously. With no active entries it returns false and callbacks are never invoked. If
     * geofencing is disallowed or location is off, onFailure fires exactly once with status -1.
     */
    public static boolean addAllGeofences(ResultCallbacks<Status> callbacks) {
        boolean geofensesAdded = false;
        if(App.getInstance().getSettings().isGeofenceAllowed()) {
            if (isLocationEnabled(App.getInstance())) {
                GeofenceStorage geofenceStorage = GeofenceStorage.getInstance();
                // The request id passed on is the storage serial, so removeAllGeofences and
                // removeGeoFenceForSerial can later remove the Google geofence by the same key.
                String[] serialists = geofenceStorage.getGeoDataSerials();
                for (String serial : serialists) {
                    GeofenceData geoData = geofenceStorage.getGeofenceData(serial);
                    // Null entries and inactive entries are skipped silently; only active data is
                    // registered with Google.
                    if (geoData != null && geoData.isActive()) {
                        GeoUtils.addToGoogleGeofenceApi(geoData.getLatitude(), geoData.getLongitude(), geoData.getRadius(), serial, callbacks);
                        geofensesAdded = true;
                    }
                }

            } else {
                callbacks.onFailure(new Status(-1));
                App.getInstance().getSettings().addToGeolog("No location provider enabled, did not add geofences from storage to Google API.");
            }
        }else{
            callbacks.onFailure(new Status(-1));
            App.getInstance().getSettings().addToGeolog("Geofence disallowed by app settings, did not add geofences To Google API");
        }
        return geofensesAdded;
    }

    /**
     * Removes from Google every serial that storage holds at call time. When removeDataFromStorage
     * is true it also clears storage and persists the settings. callbacks is forwarded the
     * connection outcome, not the outcome of the removal.
     */
    public static void removeAllGeofences(final GoogleApiClient.ConnectionCallbacks callbacks, final boolean removeDataFromStorage) {
        App.getInstance().getSettings().addToGeolog("Removing all geofences from both Google services and our own storage");
        Log.v(TAG, "removeAllGeofences: removeAllGeofences()");
        final GeofenceStorage storage = GeofenceStorage.getInstance();
        // The serial list is captured before connecting, so entries added to storage while waiting
        // for the connection are not removed from Google.
        final List<String> serialList = Arrays.asList(storage.getGeoDataSerials());
        App.getInstance().getGoogleApiHelper().addClientConnectListener(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                if(serialList != null && !serialList.isEmpty()) {
                    // No result callback is attached, so callbacks.onConnected runs without
                    // waiting for Google to confirm the removal.
                    LocationServices.GeofencingApi.removeGeofences(
                            App.getInstance().getGoogleApiHelper().getGoogleApiClient(), serialList);
                }
                // refreshGeofences passes false here, because it needs the stored data to re-add
                // the geofences afterwards.
                if(removeDataFromStorage){
                    storage.clearDataMap();
                    App.getInstance().getSettings().storeSettings();
                    App.getInstance().getSettings().addToGeolog("Removed all geofence from our own storage & preferences");
                }
                // The caller is notified only after storage has been cleared and saved, so a
                // caller that re-adds from storage sees the final state.
                callbacks.onConnected(bundle);
            }

            @Override
            public void onConnectionSuspended(int i) {
                App.getInstance().getSettings().addToGeolog("Could not remove geofences from Google API");
                callbacks.onConnectionSuspended(i);
                Log.d(TAG, "removeAllGeofences: removing geofence failed");
            }
        });
    }


    /**
     * Create a PendingIntent that broadcasts to GeofenceEventReceiver when a geofence
     * transition occurs.
     */
    private static PendingIntent createGeofencePendingIntent() {
        // Request code 0 together with an intent that has no extras means every call yields an
        // equal PendingIntent. Google can therefore match earlier registrations, and all
        // transitions are delivered to GeofenceEventReceiver.
        return PendingIntent.getBroadcast(
                App.getInstance(), 0, new Intent(App.getInstance(), GeofenceEventReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds a circular geofence that never expires and reports both enter and exit transitions
     * for requestId.
     */
    public static Geofence createGeofence(String requestId, LatLng latLng, float radius){
        // A responsiveness of 0 asks Play Services to deliver transitions without deliberate
        // batching delay, at a possible cost in battery.
        return new Geofence.Builder()
                //Set the request ID. This is a string to identify this geofence.
                .setRequestId(requestId)
                .setNotificationResponsiveness(0)
                //Set the circular region.
                .setCircularRegion(
                        latLng.latitude,
                        latLng.longitude,
                        radius
                )
                //Set the expiration duration in milliseconds. Geofence.NEVER_EXPIRE indicates never to expire.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                //Set the transition type of interest.
                .setTransitionTypes( Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)

                //Create the geofence.
                .build();
    }

    /**
     * Wraps a single geofence in a request. Returns null only when a NumberFormatException escapes
     * the builders, after showing a toast; addToGoogleGeofenceApi treats null as a reason to stop.
     */
    public static GeofencingRequest createGeofencingRequest(final double lat, final double lng, final float radius, String linkIdentifier) {
        try {
            final Geofence geofence = createGeofence(linkIdentifier, new LatLng(lat, lng), radius);
            GeofencingRequest.Builder b = new GeofencingRequest.Builder();
            // Initial triggers make Google report the current state right after registration, for
            // example an enter event when the device is already inside the circle.
            b.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT | GeofencingRequest.INITIAL_TRIGGER_DWELL);
            b.addGeofence(geofence);
            return b.build();
        } catch (NumberFormatException e) {
            Toast.makeText(App.getInstance(), "Error parsing input.", Toast.LENGTH_LONG).show();
            return null;
        }

    }

    /**
     * Creates the device geo identifier lazily on first use and persists it, so later calls return
     * the same stored value until the settings are reset.
     */
    public static String getUniqueGeoIdentifier(){
        ApplicationSettings settings = App.getInstance().getSettings();
        if(settings.getGeoIdentifier() == null){
            settings.setGeoIdentifier(createUniqueIdentifier());
            settings.storeSettings();
            App.getInstance().getSettings().addToGeolog("Stored new device identifier "+settings.getGeoIdentifier()+" for link geofence in preferences");
        }
        return settings.getGeoIdentifier();
    }

    /**
     * Builds a 15-character identifier from the current time in milliseconds. A 13-digit
     * millisecond value gets alternating padding, "a" then "d", appended until it reaches 15
     * characters, so it ends in "ad". A value longer than 15 digits is cut to its first 14
     * characters instead.
     */
    private static String createUniqueIdentifier(){
        // Temp id, lets make one based of the time
        String geoid = System.currentTimeMillis() + "";
        // Toggles the padding character on each loop pass, so padding always starts with "a".
        boolean add = true;
        if (geoid.length() > 15) {
            // lets not use 15 digits
            geoid = geoid.substring(0, 14);
        } else {
            // if we need to make it longer:
            while (geoid.length() < 15) {
                if (add) {
                    geoid += "a";
                } else {
                    geoid += "d";
                }
                add = !add;
            }
        }
        geoid = geoid.replace(" ", "a");
        geoid = geoid.replace("\\", "d");
        geoid = geoid.replace("\\/", "d");
        Log.v(TAG, "getUniqueGeoIdentifier() returns " + geoid);
        return geoid;
    }

    /**
     * Check if the device location service is enabled
     */
    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, the location mode setting replaces the list of allowed providers, so
        // each branch reads a different secure setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Stays OFF when the setting is missing, so a SettingNotFoundException makes the
            // method return false.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Sensors-only mode counts as disabled here; only high accuracy and battery saving
            // return true.
            return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat, any non-empty provider list (GPS, network or both) counts as enabled.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Removes one link's geofence from Google first. Local storage is updated and saved only after
     * Google confirms success, so on failure or suspension the data stays stored and a later
     * refresh registers it again.
     */
    public static void removeGeoFenceForSerial(final String linkIdentifier) {
        App.getInstance().getSettings().addToGeolog("Removing geofence for Link "+linkIdentifier+"from both local storage and Google API");
        final GeofenceStorage storage = GeofenceStorage.getInstance();
        // removeGeofences takes a list of request ids; the single serial is wrapped in a mutable
        // list for that call.
        final List<String> serialList = new ArrayList<>();
        serialList.add(linkIdentifier);
        App.getInstance().getGoogleApiHelper().addClientConnectListener(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                LocationServices.GeofencingApi.removeGeofences(
                        App.getInstance().getGoogleApiHelper().getGoogleApiClient(), serialList).setResultCallback(new ResultCallbacks<Status>() {
                    @Override
                    public void onSuccess(@NonNull Status status) {
                        // Remove from current collection
                        storage.removeGeofenceData(linkIdentifier);
                        // Store to preferences
                        App.getInstance().getSettings().storeSettings();
                    }

                    @Override
                    public void onFailure(@NonNull Status status) {
                        Log.v(TAG, "removing geofence failed");
                    }
                });
            }

            @Override
            public void onConnectionSuspended(int i) {
                Log.v(TAG, "removing geofence failed");
            }
        });
    }

    /**
     * Update longitude / latitude in existing Geofence data for a linkIdentifier
     */
    public static void updateGeofence(String linkIdentifier, double latitude, double longitude, ResultCallbacks<Status> callbacks) {
        GeofenceStorage geofenceStorage = GeofenceStorage.getInstance();

        if(geofenceStorage.hasGeofenceData(linkIdentifier)){
            GeofenceData newGeofenceData = new GeofenceData(geofenceStorage.getGeofenceData(linkIdentifier));

            newGeofenceData.setLatitude(latitude);
            newGeofenceData.setLongitude(longitude);

            updateGeofence(linkIdentifier, newGeofenceData, callbacks);
        }
    }

    /**
     * Update/replace geofence data for a link Identifier
     */
    public static void updateGeofence(String linkIdentifier, GeofenceData geofenceData, ResultCallbacks<Status> callbacks) {
        App.getInstance().getSettings().addToGeolog("Refreshing geofence in Google API for link "+linkIdentifier);
        // First remove from storage
        GeofenceStorage geofenceStorage = GeofenceStorage.getInstance();
        geofenceStorage.removeGeofenceData(linkIdentifier);
        // Next add the new data to storage
        geofenceStorage.addGeofenceData(linkIdentifier, geofenceData);
        // save to preferences
        App.getInstance().getSettings().storeSettings();
        App.getInstance().getSettings().addToGeolog("Stored new data for link"+linkIdentifier+"in preferences");

        // The refresh covers every stored geofence, not only this link, because it removes all
        // serials and re-adds all active entries.
        refreshGeofences(callbacks);
    }

    /**
     * Remove all geofences from Google Api, then add them again
     */
    public static void refreshGeofences(final ResultCallbacks<Status> callback) {
        App.getInstance().getSettings().addToGeolog("Refreshing all geofences in Google API");
        GeoUtils.removeAllGeofences(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                Log.v(TAG, "removing geofence failed");
                // Add all geofences again
                GeoUtils.addAllGeofences(callback);
            }

            @Override
            public void onConnectionSuspended(int i) {
                App.getInstance().getSettings().addToGeolog("Refreshing geofences failed, no connection to google API");
                callback.onFailure(new Status(-1));
                Log.v(TAG, "removing geofence failed");

            }
        }, false);
    }

    /*************** Notifications *********************/

    /**
     * Show a notification about a link's geofence
     */
    public static void showNotification(Context context, String title, String message, int requestCode, String linkIdentifier) {
        // requestCode is used as the notification id, so showing again with the same code replaces
        // the earlier notification instead of adding a second one.
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = GeoUtils.createNotification(context, title, message, linkIdentifier);
        mNotificationManager.notify(requestCode, notification);
    }

    /**
     * @param linkIdentifier can be null
     */
    public static Notification createNotification(Context context, String title, String text, String linkIdentifier) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_location_services);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setLargeIcon(largeIcon)
                .setChannelId("ALL_NOTIFICATIONS")
                .setSmallIcon(R.drawable.ic_location_services)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title)
                .setAutoCancel(true);

        if(linkIdentifier != null && linkIdentifier.length() > 0){
            Intent openLinkIntent = new Intent(context, MainActivity.class);
            openLinkIntent.putExtra("link", linkIdentifier);
            // A unique action makes each intent unequal to earlier ones, so the PendingIntent
            // below carries this link extra instead of matching an older notification's intent
            // with request code 0.
            openLinkIntent.setAction(Long.toString(System.currentTimeMillis()));

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the parent activities declared for MainActivity in the manifest, so Back from
            // the opened screen follows that hierarchy.
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(openLinkIntent);
            builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return builder.build();
    }

    /**
     * Notification telling the location service is unavailable
     */
    public static GeoLocUnavailableNotification getLocationServiceUnavailableNotification(Context context){
        // The context parameter is not read; the notification is created with default content.
        return new GeoLocUnavailableNotification();
    }

    /**
     * Notification telling the geofence service has been enabled
     */
    public static GeoEnabledNotification getGeofenceServiceEnabledNotification(Context context){
        return new GeoEnabledNotification();
    }

    /**
     * This and the getters below differ only in the notification class they create; fillLinkData
     * copies the link id and name into it.
     */
    public static GeoBadGatewayNotification getBadGateWayNotification(Context context, GeofenceData geofenceData, String linkIdentifier){
        GeoBadGatewayNotification notification = new GeoBadGatewayNotification();
        fillLinkData(context, geofenceData, linkIdentifier, notification);
        return notification;
    }

    public static GeoUnAuthorizedNotification getUnauthorizedNotification(Context context, GeofenceData geofenceData, String linkIdentifier){
        GeoUnAuthorizedNotification notification = new GeoUnAuthorizedNotification();
        fillLinkData(context, geofenceData, linkIdentifier, notification);
        return notification;
    }

    public static GeoDebugEnteredNotification getDebugEnteredNotification(Context context, GeofenceData geofenceData, String linkIdentifier){
        GeoDebugEnteredNotification notification = new GeoDebugEnteredNotification();
        fillLinkData(context, geofenceData, linkIdentifier, notification);
        return notification;
    }

    public static GeoDebugExitedNotification getDebugExitedNotification(Context context, GeofenceData geofenceData, String linkIdentifier){
        GeoDebugExitedNotification notification = new GeoDebugExitedNotification();
        fillLinkData(context, geofenceData, linkIdentifier, notification);
        return notification;
    }

    public static GeoInternalServerErrorNotification getInternalServerErrorNotification(Context context, GeofenceData geofenceData, String linkIdentifier){
        GeoInternalServerErrorNotification notification = new GeoInternalServerErrorNotification();
        fillLinkData(context, geofenceData, linkIdentifier, notification);
        return notification;
    }

    public static GeoTimeoutNotification getTimeoutNotification(Context context, GeofenceData geofenceData, String linkIdentifier){
        GeoTimeoutNotification notification = new GeoTimeoutNotification();
        fillLinkData(context, geofenceData, linkIdentifier, notification);
        return notification;
    }

    /**
     * geofenceData must be non-null whenever notificationModel is non-null, because its link name
     * is read unconditionally. Returns the same instance it was given; the callers above ignore
     * the return value.
     */
    private static NotificationModel fillLinkData(Context context, GeofenceData geofenceData, String linkIdentifier, NotificationModel notificationModel) {
        if(notificationModel != null) {
            notificationModel.setLinkId(linkIdentifier);
            notificationModel.setLinkName(geofenceData.getLinkName());
        }
        return notificationModel;
    }

    /**
     * True only when an active network exists and reports itself connected; this says nothing
     * about whether the internet is reachable.
     */
    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Performs blocking network I/O, so it must run off the main thread, where Android rejects
     * network access. Returns true only when the configured check URL answers 204 with a zero
     * content length. Any other status, a body, or an IOException returns false.
     */
    public static boolean hasInternetAccess(Context context) {
        if (hasNetworkConnection(context)) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) (new URL(App.getInstance().getSettings().getInternetCheckUrl()).openConnection());
                urlConnection.setRequestProperty("User-Agent", "Android");
                urlConnection.setRequestProperty("Connection", "close");
                // Only the connect phase is limited, to 1500 ms; reading the response code uses
                // the default read timeout.
                urlConnection.setConnectTimeout(1500);
                urlConnection.connect();
                // Checking for a 204 without a body separates real internet access from networks
                // that intercept requests and answer with their own page.
                return (urlConnection.getResponseCode() == 204 &&
                        urlConnection.getContentLength() == 0);
            } catch (IOException e) {
                Log.e(TAG, "Error checking internet connection", e);
            } finally {
                // Runs on every path, including the successful return, so the connection is always
                // released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            Log.v(TAG, "No network available!");
        }
        return false;
    }

}
