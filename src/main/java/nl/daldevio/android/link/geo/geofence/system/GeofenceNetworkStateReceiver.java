/*
 * Reacts to network-state broadcasts by re-adding geofences. From Android 8.0 it defers to the
 * base receiver, which schedules the refresh job. Below that it cancels any poll held in the
 * shared static task field and starts a new one that waits for internet access before calling
 * addGeofences.
 */
package nl.daldevio.android.link.geo.geofence.system;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;

public class GeofenceNetworkStateReceiver extends GeofenceSystemEventReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            super.onReceive(context, intent);
        } else {
            if (task != null) {
                task.cancel(true);
            }

            task = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    boolean internet = false;

                    // Throttled through the shared static lastAttemptAtAdding: a poll only runs if
                    // more than 10 seconds have passed since the last one started. For example,
                    // after an attempt at t=0, a task started at t=4000 ms returns false without
                    // checking the network, while one at t=12000 ms proceeds and resets the
                    // timestamp.
                    if (System.currentTimeMillis() - lastAttemptAtAdding > 10000) {
                        lastAttemptAtAdding = System.currentTimeMillis();
                        while (!internet) {
                            internet = GeoUtils.hasInternetAccess(context);
                            if (internet) {
                                App.getInstance().getSettings().addToGeolog("Network change with internet access");
                                addGeofences(context);
                                Log.d("GeoNetworkState", "network can connect, set up geofence");
                                return true;
                            } else {
                                // Wait for the network
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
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
