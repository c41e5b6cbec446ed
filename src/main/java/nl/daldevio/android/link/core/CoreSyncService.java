/*
 * Runs a sync task against a copy of the app's gateway connection for as long as the service
 * exists, and reports on it through app-wide broadcasts. onCreate builds the connection, announces
 * SYNC_YET_TO_START and starts SyncTask. Each status the task publishes as progress becomes
 * currentStatus and is broadcast with the connection's identifier. Each core response is saved on
 * App before a bare update broadcast tells listeners to read it. Unbinding stops the service
 * through stopService, which resets the status and cancels the task, and onDestroy cancels the
 * task as well.
 */
package nl.daldevio.android.link.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;

public class CoreSyncService extends Service {

	public static final String TAG = CoreSyncService.class.getSimpleName();
	/**
	 * Action of the status broadcast; receivers filter on it and read the LINK_ID_KEY and
	 * SYNC_STATUS_KEY extras.
	 */
	public static final String SYNC_STATUS_BROADCAST_KEY = "syncer_status";
	public static final String SYNC_STATUS_KEY = "updateStatus";
	public static final String LINK_ID_KEY = "LinkIdToSync";
	/**
	 * Action of the broadcast sent after each core response has been stored on App; it carries no
	 * extras.
	 */
	public static final String SYNC_SYNCER_UPDATE_BROADCAST_KEY = "sync_result";

	private GatewayConnection connection;
	private SyncTask syncTask;
	private VolleyError latestError;
	/**
	 * True between onBind or onRebind and the next onUnbind.
	 */
	private boolean bound = false;
	/**
	 * Begins at SYNC_YET_TO_START, and stopService resets it to that value without a broadcast.
	 */
	private CoreSyncTaskStatus currentStatus = CoreSyncTaskStatus.SYNC_YET_TO_START;
	private long startingTime;

	@Override
	public void onCreate() {
		super.onCreate();

		connection = new GatewayConnection(App.getInstance().getGatewayConnection());

		if (syncTask != null) {
			syncTask.cancel(true);
		}

		// This must come after the connection is assigned, since broadcastStatus reads the
		// connection's identifier.
		setCurrentStatus( CoreSyncTaskStatus.SYNC_YET_TO_START, true );
		syncTask = new SyncTask(this, connection);
		// The task loops for as long as the service lives, so it runs on the pool: on the serial
		// executor of execute() it would hold back every other AsyncTask of the app.
		syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and starts a new task.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		bound = true;
		return new CoreSyncBinder(this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		// Unbinding ends syncing: the overridden stopService resets the status, cancels the task
		// and stops this service.
		stopService(intent);
		Log.d(TAG, "unbinding");
		// Returning true makes the system call onRebind rather than onBind when a client binds
		// again.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		bound = true;
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		if (syncTask != null) {
			syncTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean stopService(Intent name) {
		// The field is set directly rather than through setCurrentStatus, so no broadcast goes out
		// for this reset.
		currentStatus = CoreSyncTaskStatus.SYNC_YET_TO_START;
		if (syncTask != null) {
			syncTask.cancel(true);
		}
		stopSelf();
		return super.stopService(name);
	}

	//Custom functions

	public void broadcastStatus() {
		Intent currentStatusIntent = getCurrentStatusIntent(connection.getIdentifier(), currentStatus);
		App.getInstance().sendBroadcast(currentStatusIntent);
	}

	/**
	 * The enum travels as a Serializable extra, so receivers cast it back to CoreSyncTaskStatus.
	 */
	private Intent getCurrentStatusIntent(String linkId, CoreSyncTaskStatus currentStatus) {
		Intent i = new Intent();
		i.setAction(SYNC_STATUS_BROADCAST_KEY);
		i.putExtra(LINK_ID_KEY, linkId);
		i.putExtra(SYNC_STATUS_KEY, currentStatus);
		return i;
	}

	public void broadcastUpdateMessage() {
		Intent intent = new Intent();
		intent.setAction(SYNC_SYNCER_UPDATE_BROADCAST_KEY);
		App.getInstance().sendBroadcast(intent);
	}

	@Nullable
	public VolleyError getLatestError() {
		return latestError;
	}

	public void setLatestError(VolleyError latestError) {
		this.latestError = latestError;
	}

	public CoreSyncTaskStatus getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(CoreSyncTaskStatus currentStatus) {
		setCurrentStatus(currentStatus, true);
	}

	public void setCurrentStatus(CoreSyncTaskStatus currentStatus, boolean broadcast) {
		this.currentStatus = currentStatus;
		if (broadcast) {
			broadcastStatus();
		}
	}

	public long getStartingTime() {
		return startingTime;
	}

	public void setStartingTime(long startingTime) {
		this.startingTime = startingTime;
	}

	private class SyncTask extends CoreAsyncTask {

		public SyncTask(Context context, GatewayConnection connection) {
			super(context, connection);
		}

		@Override
		protected void onCoreResponse(CoreResponse result) {
			super.onCoreResponse(result);

			// Set new core link data
			App.getInstance().setCoreLinkData(result);

			// Broadcast result
			broadcastUpdateMessage();
		}

		@Override
		protected void onMaxAttempts(Integer totalTime) {
			super.onMaxAttempts(totalTime);
		}

		@Override
		protected void onVolleyError(VolleyError volleyError) {
			super.onVolleyError(volleyError);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			// Only the first published value is checked, and any value that is not a
			// CoreSyncTaskStatus is ignored; setCurrentStatus then broadcasts it from the main
			// thread, where AsyncTask delivers progress.
			Object currentUpdate = values[0];

			if (currentUpdate instanceof CoreSyncTaskStatus) {
				setCurrentStatus((CoreSyncTaskStatus) currentUpdate);
			}
		}
	}
}
