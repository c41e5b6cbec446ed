/*
 * Handles the boot broadcast by restarting geofence registration. On Android 8.0 and later it logs
 * and schedules the refresh job through the inherited scheduleLocationServiceCheckJob. Below that
 * it starts a background task that checks for internet access every five seconds and, once it has
 * access, calls the inherited addGeofences. The running task is kept in the static task field
 * declared by GeofenceSystemEventReceiver, which all its subclasses share, so a new broadcast to
 * any of these receivers cancels the previous poll.
 */
package nl.daldevio.android.link.geo.geofence.system;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;

public class GeofenceBootReceiver extends GeofenceSystemEventReceiver {

    private static final String TAG = "GeofenceBootReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "booted");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            App.getInstance().getSettings().addToGeolog("GeofenceBootReceiver - starting geofence BackgroundJobService");
            scheduleLocationServiceCheckJob(context);
        } else {
            // Wait for internet to add geofences
            if (task != null) {
                task.cancel(true);
            }

            App.getInstance().getSettings().addToGeolog("GeofenceBootReceiver - Starting old style boot task, below Android 8.0");
            task = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    boolean internet = false;

                    while (!internet) {
                        internet = GeoUtils.hasInternetAccess(context);
                        if (internet) {

                            // Returns right after the first successful check; the loop has no
                            // other exit, so without internet access the task keeps polling every
                            // five seconds.
                            addGeofences(context);
                            Log.d(TAG, "got internet, set up geofences");

                            return true;
                        } else {
                            // Wait for the internet
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return false;
                }
            };
            task.execute();
        }

    }
}
