/*
 * Wraps one GoogleApiClient with the location API and shares its connection and fused location
 * updates among registered listeners. The constructor builds and connects the client at once.
 * onConnected then hands the connection bundle to queued connect callbacks. When fine location
 * permission is granted and at least one location listener is present, it also starts
 * high-accuracy updates, with this object as the fused listener. Each fix is cached in location
 * and fanned out to a snapshot of locationListeners, so listeners added later get the cached fix
 * straight away. Removing the last location listener disconnects the client, and the next add
 * reconnects it.
 */
package nl.daldevio.android.link.geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoogleApiHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = GoogleApiHelper.class.getSimpleName();
    private Context context;

    private static final int FASTEST_INTERVAL = 500; // 500 ms
    private static final int UPDATE_INTERVAL  = 10000; // 10sec request location update interval

    /**
     * Built once in the constructor and reused for every requestLocationUpdates call: high
     * accuracy, a 10,000 ms target interval and a 500 ms floor, so fixes produced sooner by other
     * requests can arrive up to twenty times faster than the target (10000 / 500 = 20).
     */
    private LocationRequest locationRequest;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Last fix seen, from getLastLocation or onLocationChanged; it is kept when getLastLocation
     * returns null and is not cleared on disconnect, so a new listener may be handed an older fix.
     */
    private Location location;
    /**
     * Connection hint from the latest onConnected, passed to connect callbacks that register while
     * the client is already connected.
     */
    private Bundle bundle;
    /**
     * Connect callbacks waiting for the next onConnected; reportConnectedToListeners empties it,
     * while a suspension leaves the entries in place.
     */
    private List<ConnectionCallbacks> connectionListeners = new ArrayList<>();
    /**
     * Kept free of duplicates by addLocationListener; null entries are purged while fixes are
     * delivered.
     */
    private List<LocationListener> locationListeners = new ArrayList<>();

    /**
     * The client connects right away, so onConnected may run before any listener is added; in that
     * case no updates start until addLocationListener runs.
     */
    public GoogleApiHelper(Context context) {
        this.context = context;
        Log.i(TAG, "startLocationUpdates()");
        // Create the LocationRequest object
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        buildGoogleApiClient();
        connect();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Asynchronous: the outcome arrives later through onConnected or onConnectionFailed.
     */
    public void connect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Only disconnects a live client; called from removeLocationListener when the list becomes
     * empty.
     */
    public void disconnect() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    public boolean isConnected() {
        if (mGoogleApiClient != null) {
            return mGoogleApiClient.isConnected();
        }

        return false;
    }

    /**
     * Registers this object for both connection outcomes and adds only LocationServices.API, which
     * the FusedLocationApi calls here rely on.
     */
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Connect callbacks are told first, before the permission check, so they fire even when
     * location permission is missing.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnectionConnected");
        this.bundle = bundle;

        reportConnectedToListeners(bundle);

        if (checkPermission()) {
            if (locationListeners != null && !locationListeners.isEmpty()) {
                // Fused updates go to this object, not to the listeners directly;
                // onLocationChanged fans them out.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

                // The last known fix replaces location only when one exists, so an older cached
                // fix survives a null result.
                if (LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) != null) {
                    location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                }

                if (location != null) {
                    // Iterates a copy so listeners may add or remove themselves from inside
                    // onLocationChanged; a null found in the copy is removed from the live list.
                    Iterator<LocationListener> iterator = new ArrayList<>(locationListeners).iterator();
                    while (iterator.hasNext()) {
                        LocationListener listener = iterator.next();
                        if (listener == null) {
                            locationListeners.remove(null);
                        } else {
                            listener.onLocationChanged(location);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pending connect callbacks hear the suspension but stay queued, so the reconnect below also
     * reaches them through onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: googleApiClient.connect()");
        reportSuspendedToListeners(i);
        mGoogleApiClient.connect();
    }

    /**
     * Only logs; no reconnect is attempted, and queued connect callbacks keep waiting until a
     * later connect() succeeds.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: connectionResult.toString() = " + connectionResult.toString());
    }

    /**
     * When already connected, the callback is invoked at once with the last bundle and is not
     * stored. It then hears no later onConnected or onConnectionSuspended calls. Otherwise it is
     * queued and the client connects (again, after the last location listener disconnected it);
     * it hears that connect once and is then dropped.
     */
    public synchronized void addClientConnectListener(ConnectionCallbacks connectionCallbacks) {
        Log.d(TAG, "adding client connect listener " + connectionCallbacks.toString());

        if (isConnected()) {
            connectionCallbacks.onConnected(bundle);
        } else {
            connectionListeners.add(connectionCallbacks);
            connect();
        }
    }

    public synchronized void removeClientConnectListener(ConnectionCallbacks connectionCallbacks) {
        connectionListeners.remove(connectionCallbacks);
    }

    /**
     * An existing entry is moved to the end instead of being added twice, so each listener gets
     * each fix once.
     */
    public synchronized void addLocationListener(final LocationListener locationListener) {
        locationListeners.remove(locationListener);
        locationListeners.add(locationListener);

        Log.d(TAG, "adding listener, googleApi connected = " + mGoogleApiClient.isConnected());


        // Connected with permission: updates are requested for this object again, whether or not
        // they are already running.
        if (mGoogleApiClient.isConnected()) {
            if (checkPermission()) {
                Log.d(TAG, "permission and client connected, getting current loc");
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

                if (LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) != null) {
                    location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                } else {
                    Log.d(TAG, "no current location");
                }

            }
        } else {
            // Not connected: the request waits for onConnected, which starts updates because the
            // list is now non-empty.
            connect();
        }

        // Runs whether or not the client is connected, so the caller may immediately get a fix
        // that was cached before a disconnect.
        if (location != null) {
            Log.d(TAG, "location already known " + location);
            locationListener.onLocationChanged(location);
        }
    }

    /**
     * When the last location listener leaves, the client is disconnected. The next
     * addLocationListener or addClientConnectListener reconnects it.
     */
    public synchronized void removeLocationListener(final LocationListener locationListener) {
        locationListeners.remove(locationListener);

        if (locationListeners.isEmpty()) {
            disconnect();
        }
    }

    /**
     * Synchronized like the add and remove methods, so the queue is not changed by another thread
     * while it is drained.
     */
    public synchronized void reportConnectedToListeners(final Bundle bundle) {
        Iterator<ConnectionCallbacks> iterator = connectionListeners.iterator();
        while (iterator.hasNext()) {
            ConnectionCallbacks connectionCallbacks = iterator.next();
            // A queued callback waited for this one connect: it hears it once and is dropped.
            iterator.remove();
            if (connectionCallbacks != null) {
                connectionCallbacks.onConnected(bundle);
            }
        }
    }

    /**
     * Unlike reportConnectedToListeners it keeps each non-null callback and drops only nulls.
     */
    public synchronized void reportSuspendedToListeners(final int i) {
        Iterator<ConnectionCallbacks> iterator = connectionListeners.iterator();
        while (iterator.hasNext()) {
            ConnectionCallbacks connectionCallbacks = iterator.next();
            if (connectionCallbacks == null) {
                iterator.remove();
            } else {
                connectionCallbacks.onConnectionSuspended(i);
            }
        }
    }

    /**
     * Caches each fix so listeners added later get it straight away through addLocationListener.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "location changed " + location);
        this.location = location;

        // Over a copy: a listener may remove itself when it gets the fix.
        Iterator<LocationListener> iterator = new ArrayList<>(locationListeners).iterator();
        while (iterator.hasNext()) {
            LocationListener listener = iterator.next();
            if (listener == null) {
                locationListeners.remove(null);
            } else {
                listener.onLocationChanged(location);
            }
        }
    }

    /**
     * Checks only ACCESS_FINE_LOCATION; without it, connections still reach connect callbacks, but
     * no updates or last location are requested.
     */
    private boolean checkPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        Log.d(TAG, "checkPermission() for ACCESS_FINE_LOCATION  = " + (permissionCheck == PackageManager.PERMISSION_GRANTED));
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }
}
