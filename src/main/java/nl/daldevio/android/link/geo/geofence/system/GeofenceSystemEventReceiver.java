/*
 * Base broadcast receiver that restores geofences after a system event and holds the state its
 * boot and network-state subclasses reuse. On Android 8.0 and later, onReceive only schedules a
 * one-off job for GeofenceRefreshJobService. Below that it runs an AsyncTask that polls for
 * internet access every five seconds and then calls addGeofences, which posts the actual
 * registration to the main thread. The static task and lastAttemptAtAdding fields are shared by
 * every receiver in this hierarchy within the process, so each new poll cancels whichever one was
 * running before.
 */
package nl.daldevio.android.link.geo.geofence.system;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.geo.geofence.GeofenceRefreshJobService;
import nl.daldevio.android.link.notification.base.NotificationUtil;

public class GeofenceSystemEventReceiver extends BroadcastReceiver {
    private static final String TAG = GeofenceBootReceiver.class.getSimpleName();

    /**
     * Single static slot for the pending internet poll; cancelling with cancel(true) and then
     * replacing it is how a newer broadcast supersedes an older one.
     */
    protected static AsyncTask<Void, Void, Boolean> task;
    /**
     * Start time, in epoch milliseconds, of the last throttled attempt. It stays zero until the
     * network receiver first sets it, so the first attempt always passes the 10-second check.
     */
    protected static long lastAttemptAtAdding;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            App.getInstance().getSettings().addToGeolog("GeofenceSystemEventReceiver - starting geofence BackgroundJobService");
            scheduleLocationServiceCheckJob(context);
        } else {
            // Wait for internet to add geofences
            if (task != null) {
                task.cancel(true);
            }

            App.getInstance().getSettings().addToGeolog("GeofenceSystemEventReceiver - Starting old style boot task, below Android 8.0");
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

    @SuppressWarnings("Convert2MethodRef")
    protected void addGeofences(final Context context) {
        // Some operations need to be done on the main thread
        Handler mainThread = new Handler(Looper.getMainLooper());
        // The registration runs on the main looper one second after being posted. The geofence
        // setting is read when it runs, not when it is posted, so a setting switched off during
        // that second prevents the add.
        mainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (App.getInstance().getSettings().isGeofenceAllowed()) {
                    Log.d("GeofenceBootReceiver", "detected change of internet state");
                    GeoUtils.addAllGeofences(new ResultCallbacks<Status>() {
                        @Override
                        public void onSuccess(@NonNull Status status) {
                            App.getInstance().getSettings().addToGeolog("Added geofences");
                        }

                        @Override
                        public void onFailure(@NonNull Status status) {
                            App.getInstance().getSettings().addToGeolog("Could not add geofences. Are location services enabled?");
                            // Failure both logs and shows a notification that location service is
                            // unavailable; success only logs.
                            NotificationUtil.createNotification(GeoUtils.getLocationServiceUnavailableNotification(context), context);
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Schedule a job that runs the GeofenceRefreshJobService
     * @param context the context to use
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    public static void scheduleLocationServiceCheckJob(Context context) {
        ComponentName jobService = new ComponentName(context, GeofenceRefreshJobService.class);
        // Job id 0 is fixed, so scheduling again replaces any pending job with that id instead of
        // queueing a second one.
        JobInfo.Builder b = new JobInfo.Builder(0, jobService);
        b.setMinimumLatency(3000); //Delay at least 3 seconds
        // With the minimum latency and the override deadline both at 3000 ms, the job runs about
        // three seconds later; the deadline lets it run even if the network requirement below is
        // not yet met.
        b.setOverrideDeadline(3000); //3 seconds is also the maximum delay
        b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY); //Any network connection is enough
        JobScheduler tm = context.getSystemService(JobScheduler.class);
        tm.schedule(b.build());
    }
}
