/*
 * Rebuilds the app's geofences as a scheduled job on Android O and later. onStartJob cancels any
 * run still held in the static task, then starts a background task that checks internet access.
 * Without access the job finishes and asks to be rescheduled. With access, one second later on the
 * main thread, it adds all geofences if the settings allow it, logs to the geolog and finishes the
 * job: rescheduled on failure, which also shows a location-unavailable notification, and not
 * rescheduled on success or when geofencing is not allowed.
 */
package nl.daldevio.android.link.geo.geofence;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.notification.base.NotificationUtil;

@RequiresApi(api = Build.VERSION_CODES.O)
public class GeofenceRefreshJobService extends JobService {

	private static final String TAG = GeofenceRefreshJobService.class.getSimpleName();
	/**
	 * Static so that a new job start can cancel the task of an earlier start, even from another
	 * service instance.
	 */
	private static AsyncTask<Void, Void, Boolean> task;

	@Override
	public boolean onStartJob(final JobParameters jobParameters) {
		if(task != null){
			task.cancel(true);
		}

		task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				addGeofences(jobParameters, getBaseContext());
				return false;
			}
		};
		task.execute();

		// Returning true tells the system the work goes on after return; each path in addGeofences
		// ends with a jobFinished call.
		return true;
	}

	private void addGeofences(final JobParameters jobParameters, final Context context) {
		if(GeoUtils.hasInternetAccess(context)) {
			// Posted to the main looper so the settings check and the geofence request run on the
			// main thread, one second after the internet check.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {

					if (App.getInstance().getSettings().isGeofenceAllowed()) {
						App
								.getInstance()
								.getSettings()
								.addToGeolog(" GeofenceRefreshJobService - attempt adding geofences");

						GeoUtils.addAllGeofences(new ResultCallbacks<Status>() {
							@Override
							public void onSuccess(@NonNull Status status) {
								App
										.getInstance()
										.getSettings()
										.addToGeolog(" GeofenceRefreshJobService - attempt adding geofences");

								jobFinished(jobParameters, false);
							}

							@Override
							public void onFailure(@NonNull Status status) {
								App
										.getInstance()
										.getSettings()
										.addToGeolog(" GeofenceRefreshJobService - failed adding geofences, will retry");

								// Passing true asks the scheduler to run the job again later.
								jobFinished(jobParameters, true);
								Log.e(TAG, "status");
								NotificationUtil.createNotification( GeoUtils.getLocationServiceUnavailableNotification(context), context);
								// unable to add geofences, informed error while setting up the geofences
							}
						});
					} else {
						// Geofencing is not allowed, so the job ends without a reschedule.
						jobFinished(jobParameters, false);
					}
				}
			}, 1000);
		} else {
			// no internet connection, retry
			jobFinished(jobParameters, true);
		}
	}

	@Override
	public boolean onStopJob(JobParameters jobParameters) {
		// Returning false means the system does not reschedule a job it stops.
		return false;
	}
}
