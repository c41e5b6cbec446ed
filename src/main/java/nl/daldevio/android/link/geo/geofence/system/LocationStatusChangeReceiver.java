/*
 * Responds to location-provider changes by re-adding or removing geofences. When the app setting
 * allows geofencing and location is enabled, it asks GeoUtils to add all geofences, may post a
 * notification, and then records the current provider state in a static string. When location is
 * off it only logs. When the setting forbids geofencing it removes all geofences, passing empty
 * connection callbacks. The static state lives as long as the process and starts empty.
 */
package nl.daldevio.android.link.geo.geofence.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.notification.base.NotificationUtil;

public class LocationStatusChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "LocStatusChangeReceiver";

    /**
     * Holds the last result of currentLocationManager. The empty initial value never equals
     * "enabled" or "none", so the first broadcast in a process never posts the notification.
     */
    private static String lastLocationReceiver = "";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "detected change of locationproviders");
        App.getInstance().getSettings().addToGeolog("Detected change of locationproviders");

        if (App.getInstance().getSettings().isGeofenceAllowed()) {
            if (GeoUtils.isLocationEnabled(context)) {
                boolean resultCallback = GeoUtils.addAllGeofences(new ResultCallbacks<Status>() {
                    @Override
                    public void onSuccess(@NonNull Status status) {
                        App.getInstance().getSettings().addToGeolog("LocationStatusChangeReceiver - Added all geofences");
                    }

                    @Override
                    public void onFailure(@NonNull Status status) {
                        App.getInstance().getSettings().addToGeolog("LocationStatusChangeReceiver - Could not add geofences. Are location services enabled?");
                    }
                });

                // The enabled notification is posted only when the previously recorded state
                // equals the current one and addAllGeofences returned true. For example, previous
                // "enabled", current "enabled" and a true result give a notification; previous
                // "none" gives none.
                if (lastLocationReceiver.equals(currentLocationManager(context)) && resultCallback) {
                    NotificationUtil.createNotification(GeoUtils.getGeofenceServiceEnabledNotification(context), context);
                }

                lastLocationReceiver = currentLocationManager(context);
                App.getInstance().getSettings().addToGeolog("LocationStatusChangeReceiver - Location provider is " + lastLocationReceiver);
            } else {
                App.getInstance().getSettings().addToGeolog("LocationStatusChangeReceiver- Location Services disabled");
            }
        } else {
            App.getInstance().getSettings().addToGeolog("LocationStatusChangeReceiver- Geofence not allowed by app settings - removing geofences");
            GeoUtils.removeAllGeofences(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {

                }

                @Override
                public void onConnectionSuspended(int i) {

                }
            }, false);
        }
    }

    /**
     * Collapses the providers into two states: "enabled" if the network or GPS provider is on,
     * otherwise "none". Switching between those two providers therefore does not change the value.
     */
    private String currentLocationManager(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return "enabled";
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return "enabled";
        } else {
            return "none";
        }
    }
}
