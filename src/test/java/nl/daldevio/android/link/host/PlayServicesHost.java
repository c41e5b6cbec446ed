// Test-side host: a plain stand-in of Google Play services (the device's host for location,
// geofencing, push and the advertising id), which is not on these machines. The served client
// classes (play-services-location/base/basement 16.0.x) stay in use for what works without the
// host (Geofence, GeofencingRequest, GeofencingEvent, LocationRequest, PendingResults); the calls
// that need the host are answered here, through the Robolectric shadows beside this file:
// GoogleApiClient.Builder.build() hands out a HostGoogleApiClient, LocationServices.FusedLocationApi
// and LocationServices.GeofencingApi record their requests here, GoogleApiAvailability reports
// getAvailability() and AdvertisingIdClient hands out getAdvertisingId(). A test delivers what
// the device would: a location fix (setLocation), a geofence transition or error
// (deliverGeofenceTransition, deliverGeofenceError) and a push message (deliverPushMessage).
//
// Installed for every test and the start by src/test/resources/robolectric.properties
// (shadows=...). The state belongs to the running Application, so every test starts with a
// fresh host: available, no location, no geofences.
// Not part of the app.
package nl.daldevio.android.link.host;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayServicesHost {

    // The extras GeofencingEvent.fromIntent reads (play-services-location 16.0.0).
    public static final String EXTRA_ERROR_CODE = "gms_error_code";
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_GEOFENCE_LIST = "com.google.android.location.intent.extra.geofence_list";
    public static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    // The action a push message is delivered with.
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static PlayServicesHost current;

    private final Context application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // All state below is guarded by "this".
    private int availability = ConnectionResult.SUCCESS;
    private int geofencingStatus = 0;
    private String advertisingId = UUID.nameUUIDFromBytes("play-services-host".getBytes()).toString();
    private Location lastLocation;
    private final List<HostGoogleApiClient> clients = new ArrayList<>();
    private final List<LocationUpdates> locationUpdates = new ArrayList<>();
    private final Map<String, RegisteredGeofence> geofences = new LinkedHashMap<>();

    private PlayServicesHost(Context application) {
        this.application = application;
    }

    /**
     * The host of the running application (a new one for each test).
     */
    public static PlayServicesHost get() {
        return of(RuntimeEnvironment.getApplication());
    }

    static synchronized PlayServicesHost of(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (current == null || current.application != application) {
            current = new PlayServicesHost(application);
        }
        return current;
    }

    // ---------------------------------------------------------------------------------------------
    // Availability and connections

    /**
     * The ConnectionResult code GoogleApiAvailability reports and clients connect with: SUCCESS
     * (the default), or e.g. SERVICE_MISSING for a phone without Play services. With a code other
     * than SUCCESS, connect() ends in onConnectionFailed and the advertising id is not available.
     */
    public synchronized void setAvailability(int connectionResultCode) {
        this.availability = connectionResultCode;
    }

    public synchronized int getAvailability() {
        return availability;
    }

    /**
     * Every client the app built, oldest first.
     */
    public synchronized List<HostGoogleApiClient> getClients() {
        return new ArrayList<>(clients);
    }

    /**
     * Suspends every connected client the way Play services does when its process goes away:
     * the client is no longer connected and its onConnectionSuspended(cause) runs on the main
     * looper. Location requests of those clients are dropped; geofences stay registered.
     */
    public void suspendConnections(int cause) {
        for (HostGoogleApiClient client : getClients()) {
            client.suspend(cause);
        }
    }

    synchronized void addClient(HostGoogleApiClient client) {
        clients.add(client);
    }

    synchronized void dropLocationUpdates(HostGoogleApiClient client) {
        for (int i = locationUpdates.size() - 1; i >= 0; i--) {
            if (locationUpdates.get(i).client == client) {
                locationUpdates.remove(i);
            }
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // ---------------------------------------------------------------------------------------------
    // Fused location

    /**
     * A fix as the fused provider makes it.
     */
    public static Location location(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The phone is at this location from now on: it becomes the last known location, and each
     * listener registered with requestLocationUpdates on a connected client gets it
     * (onLocationChanged on the main looper).
     */
    public void setLocation(final Location location) {
        List<LocationUpdates> targets;
        synchronized (this) {
            lastLocation = location;
            targets = new ArrayList<>(locationUpdates);
        }
        for (final LocationUpdates target : targets) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (target.client.isConnected()) {
                        target.listener.onLocationChanged(location);
                    }
                }
            });
        }
    }

    public void setLocation(double latitude, double longitude) {
        setLocation(location(latitude, longitude));
    }

    /**
     * The last known location (null until one is set), as getLastLocation answers.
     */
    public synchronized Location getLastLocation() {
        return lastLocation;
    }

    /**
     * The listeners registered with requestLocationUpdates and not removed since.
     */
    public synchronized List<LocationListener> getLocationListeners() {
        List<LocationListener> listeners = new ArrayList<>();
        for (LocationUpdates updates : locationUpdates) {
            listeners.add(updates.listener);
        }
        return listeners;
    }

    /**
     * The request a listener was registered with, or null.
     */
    public synchronized LocationRequest getLocationRequest(LocationListener listener) {
        for (LocationUpdates updates : locationUpdates) {
            if (updates.listener == listener) {
                return updates.request;
            }
        }
        return null;
    }

    synchronized void requestLocationUpdates(HostGoogleApiClient client, LocationRequest request, LocationListener listener) {
        // A second request for the same listener replaces the first.
        removeLocationUpdates(listener);
        locationUpdates.add(new LocationUpdates(client, request, listener));
    }

    synchronized void removeLocationUpdates(LocationListener listener) {
        for (int i = locationUpdates.size() - 1; i >= 0; i--) {
            if (locationUpdates.get(i).listener == listener) {
                locationUpdates.remove(i);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Geofencing

    /**
     * The status code addGeofences answers with: 0 (success, the default) registers the fences;
     * anything else (e.g. GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) registers nothing and the
     * result callback gets that status.
     */
    public synchronized void setGeofencingStatus(int statusCode) {
        this.geofencingStatus = statusCode;
    }

    /**
     * The registered geofences, in the order they were first added.
     */
    public synchronized List<RegisteredGeofence> getGeofences() {
        return new ArrayList<>(geofences.values());
    }

    /**
     * The registered geofence with this request id, or null.
     */
    public synchronized RegisteredGeofence getGeofence(String requestId) {
        return geofences.get(requestId);
    }

    synchronized int addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (geofencingStatus != 0) {
            return geofencingStatus;
        }
        for (Geofence geofence : request.getGeofences()) {
            // A fence with the request id of a registered one replaces it.
            geofences.remove(geofence.getRequestId());
            geofences.put(geofence.getRequestId(), new RegisteredGeofence(geofence, request.getInitialTrigger(), pendingIntent));
        }
        return 0;
    }

    synchronized void removeGeofences(List<String> requestIds) {
        for (String requestId : requestIds) {
            geofences.remove(requestId);
        }
    }

    /**
     * Delivers a transition (Geofence.GEOFENCE_TRANSITION_ENTER, _EXIT or _DWELL) of the
     * registered fences with these request ids, as the device does: one intent per PendingIntent
     * the fences were registered with, carrying the extras GeofencingEvent.fromIntent reads, sent
     * to that PendingIntent (the broadcast arrives on the main looper). With no location given,
     * the fix is the centre of the first fence.
     */
    public void deliverGeofenceTransition(int transition, Location triggeringLocation, String... requestIds) {
        Map<PendingIntent, List<RegisteredGeofence>> byPendingIntent = new LinkedHashMap<>();
        synchronized (this) {
            for (String requestId : requestIds) {
                RegisteredGeofence geofence = geofences.get(requestId);
                if (geofence == null) {
                    throw new IllegalStateException("no geofence registered with request id " + requestId);
                }
                if (!byPendingIntent.containsKey(geofence.getPendingIntent())) {
                    byPendingIntent.put(geofence.getPendingIntent(), new ArrayList<RegisteredGeofence>());
                }
                byPendingIntent.get(geofence.getPendingIntent()).add(geofence);
            }
        }
        for (Map.Entry<PendingIntent, List<RegisteredGeofence>> entry : byPendingIntent.entrySet()) {
            Location location = triggeringLocation;
            if (location == null) {
                RegisteredGeofence first = entry.getValue().get(0);
                location = location(first.getLatitude(), first.getLongitude());
            }
            List<Geofence> fences = new ArrayList<>();
            for (RegisteredGeofence geofence : entry.getValue()) {
                fences.add(geofence.getGeofence());
            }
            send(entry.getKey(), transitionIntent(transition, location, fences));
        }
    }

    public void deliverGeofenceTransition(int transition, String... requestIds) {
        deliverGeofenceTransition(transition, null, requestIds);
    }

    /**
     * Delivers an error event (e.g. GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE, what the device
     * sends when location is turned off) to every PendingIntent with registered fences. As on the
     * device, GEOFENCE_NOT_AVAILABLE also removes all registered fences.
     */
    public void deliverGeofenceError(int errorCode) {
        List<PendingIntent> pendingIntents = new ArrayList<>();
        synchronized (this) {
            for (RegisteredGeofence geofence : geofences.values()) {
                if (!pendingIntents.contains(geofence.getPendingIntent())) {
                    pendingIntents.add(geofence.getPendingIntent());
                }
            }
            if (errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                geofences.clear();
            }
        }
        for (PendingIntent pendingIntent : pendingIntents) {
            send(pendingIntent, errorIntent(errorCode));
        }
    }

    /**
     * The intent of a transition event, for a test that hands it to a receiver itself.
     */
    public static Intent transitionIntent(int transition, Location triggeringLocation, List<Geofence> geofences) {
        ArrayList<byte[]> list = new ArrayList<>();
        for (Geofence geofence : geofences) {
            list.add(marshall(geofence));
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TRANSITION, transition);
        intent.putExtra(EXTRA_GEOFENCE_LIST, list);
        if (triggeringLocation != null) {
            intent.putExtra(EXTRA_TRIGGERING_LOCATION, triggeringLocation);
        }
        return intent;
    }

    /**
     * The intent of an error event, for a test that hands it to a receiver itself.
     */
    public static Intent errorIntent(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        return intent;
    }

    private void send(PendingIntent pendingIntent, Intent fillIn) {
        try {
            pendingIntent.send(application, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException("the geofence PendingIntent was cancelled", e);
        }
    }

    // The event carries each fence as the bytes of its Parcel.
    private static byte[] marshall(Geofence geofence) {
        Parcel parcel = Parcel.obtain();
        try {
            ((Parcelable) geofence).writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Push messages

    /**
     * Hands a push message to the app as Play services does: to the app's service for
     * com.google.android.c2dm.intent.RECEIVE (the GcmListenerService stand-in in stubs/ reads the
     * intent's extras as the message data and "from" as the sender), which is created, given the
     * intent and destroyed again. Notifications it posts are in the NotificationManager after.
     */
    public void deliverPushMessage(String from, Bundle data) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(application.getPackageName());
        List<ResolveInfo> services = application.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("the app has no service for " + ACTION_RECEIVE);
        }
        ServiceInfo serviceInfo = services.get(0).serviceInfo;
        intent.setClassName(serviceInfo.packageName, serviceInfo.name);
        intent.putExtras(data);
        intent.putExtra("from", from);
        try {
            Class<? extends Service> serviceClass = Class.forName(serviceInfo.name).asSubclass(Service.class);
            Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Advertising id

    /**
     * The advertising id AdvertisingIdClient hands out (a fixed made-up id by default).
     */
    public synchronized void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public synchronized String getAdvertisingId() {
        return advertisingId;
    }

    // ---------------------------------------------------------------------------------------------

    private static class LocationUpdates {
        final HostGoogleApiClient client;
        final LocationRequest request;
        final LocationListener listener;

        LocationUpdates(HostGoogleApiClient client, LocationRequest request, LocationListener listener) {
            this.client = client;
            this.request = request;
            this.listener = listener;
        }
    }

    /**
     * A geofence as the app registered it, with the PendingIntent its transitions go to.
     */
    public static class RegisteredGeofence {
        private final Geofence geofence;
        private final int initialTrigger;
        private final PendingIntent pendingIntent;

        RegisteredGeofence(Geofence geofence, int initialTrigger, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.initialTrigger = initialTrigger;
            this.pendingIntent = pendingIntent;
        }

        public String getRequestId() {
            return geofence.getRequestId();
        }

        public Geofence getGeofence() {
            return geofence;
        }

        public int getInitialTrigger() {
            return initialTrigger;
        }

        public PendingIntent getPendingIntent() {
            return pendingIntent;
        }

        // The served Geofence interface only gives the request id; the circle is read from the
        // fields of the built fence (16.0.0: latitude and longitude are its two doubles, in that
        // order, the radius its float, the transition types its first int).
        public double getLatitude() {
            return ((Number) field(double.class, 0)).doubleValue();
        }

        public double getLongitude() {
            return ((Number) field(double.class, 1)).doubleValue();
        }

        public float getRadius() {
            return ((Number) field(float.class, 0)).floatValue();
        }

        public int getTransitionTypes() {
            return ((Number) field(int.class, 0)).intValue();
        }

        private Object field(Class<?> type, int index) {
            int seen = 0;
            for (Field field : geofence.getClass().getDeclaredFields()) {
                if (field.getType() == type && !Modifier.isStatic(field.getModifiers())) {
                    if (seen++ == index) {
                        try {
                            field.setAccessible(true);
                            return field.get(geofence);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            throw new IllegalStateException("no " + type + " field " + index + " in " + geofence.getClass());
        }

        @Override
        public String toString() {
            return geofence.toString();
        }
    }
}
