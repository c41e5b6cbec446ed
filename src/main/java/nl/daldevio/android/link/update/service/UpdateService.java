/*
 * Runs gateway update jobs in the background and reports their state through broadcasts and, while
 * no client is bound, notifications. Clients bind via UpdateBinder and call startUpdating with an
 * update or startForcedUpdate with a file name; each call launches one AsyncTask subclass on the
 * thread pool. A task's background step makes blocking Volley requests to the gateway. Its
 * progress and result return on the main thread, where they set currentStatus, broadcast it and
 * refresh the notification. currentStatus, updateToInstall, lastUpdateInfo and updateStartTime are
 * shared by the service methods and the running task.
 */
package nl.daldevio.android.link.update.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.update.model.UpdateStatus;
import nl.daldevio.android.link.library.link.update.model.UpdateType;
import nl.daldevio.android.link.library.link.update.response.StartUpdateResponse;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelpers;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.update.UpdateActivity;

public class UpdateService extends Service {

    public static final String TAG = UpdateService.class.getSimpleName();
    /**
     * Action of every status broadcast. Its extras use UPDATE_ID_KEY and UPDATE_STATUS_KEY, plus
     * UPDATE_PROGRESS_PERCENTAGE_KEY only for UPDATE_IN_PROGRESS.
     */
    public static final String UPDATE_STATUS_BROADCAST = "update_result";
    /**
     * Action other components send to ask for an immediate re-broadcast of the current status.
     */
    public static final String UPDATE_BROADCAST_REQUEST = "updateBroadcastRequest";
    public static final String UPDATE_ID_KEY = "updateIdToInstall";
    public static final String UPDATE_STATUS_KEY = "updateStatus";
    public static final String UPDATE_PROGRESS_PERCENTAGE_KEY = "updatePercentage";

    /**
     * Two notification slots: terminal results use NOTIFICATION_RESULT_ID and every other status
     * uses the next id, and updateNotification keeps at most one of the two posted.
     */
    private static final int NOTIFICATION_RESULT_ID  = 836;
    private static final int NOTIFICATION_PROGRESS_ID = NOTIFICATION_RESULT_ID + 1;
    /**
     * Copy of the app's gateway connection, made anew by each start method before its task runs.
     */
    private GatewayConnection connection;
    /**
     * True while a client is bound; updateNotification then posts nothing and removes both
     * notification slots.
     */
    private boolean bound = false;
    private String updateFile;
    private PendingIntent pendingIntent;
    private String updateName = "";
    /**
     * Changed by the task callbacks on the main thread and by the start and stop methods; it picks
     * the notification slot and the status every broadcast reports.
     */
    private UpdateTaskStatus currentStatus = UpdateTaskStatus.UPDATE_YET_TO_DOWNLOAD;
    /**
     * Update the running task applies. The download task replaces it with the gateway's download
     * response, and stopService clears it.
     */
    private UpdateInfoResponse updateToInstall;
    /**
     * Latest poll response, reset to null at every start so progress from an earlier run is not
     * shown.
     */
    private UpdateInfoResponse lastUpdateInfo;
    private UpdateTask updateTask;
    /**
     * Taken when an install task begins, before its start request, so the wait for that request
     * counts toward the update's duration.
     */
    private long updateStartTime;
    private long updateDownloadStartTime;
    /**
     * Last Volley error seen; a 404 here switches the start-failure notification text.
     */
    private VolleyError latestError;

    /**
     * Lets other components pull the current status by sending UPDATE_BROADCAST_REQUEST instead of
     * binding.
     */
    private BroadcastReceiver updateRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcastStatus();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(updateRequestReceiver, new IntentFilter(UPDATE_BROADCAST_REQUEST));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateRequestReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is ignored,
        // because work only starts through the binder methods.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        bound = true;
        // Passing null makes updateNotification clear both slots while a client is bound.
        updateNotification(null);
        return new UpdateBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        Log.d(TAG, "unbinding");

        // A notification is posted on unbind only while work is still running; terminal states
        // leave the tray as it is.
        switch(currentStatus){
            case UPDATE_DOWNLOAD_STARTING:
            case UPDATE_DOWNLOADING:
            case UPDATE_STARTING:
            case UPDATE_IN_PROGRESS:
                // rebinding=true makes this notification use the default sound, vibration and
                // lights.
                updateNotification(getProgressNotification(true,updateName,currentStatus),getNotificationResultId(currentStatus));
                break;
        }

        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
        // Clears any notification posted when the client unbound.
        updateNotification(null);
        super.onRebind(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        // Resets the state a new run depends on before cancelling, so broadcasts after this carry
        // a null update id.
        updateToInstall = null;
        currentStatus = UpdateTaskStatus.UPDATE_YET_TO_DOWNLOAD;
        Log.d(TAG, "stopping");
        // cancel(true) interrupts the worker thread; the polling loops catch that interrupt around
        // their sleep.
        if (updateTask != null) updateTask.cancel(true);
        updateNotification(null);
        stopSelf();
        return super.stopService(name);
    }

    /**
     * Lets the gateway download a firmware update file and starts the installation procedure
     * @param filename the filname (specified by the gateway when checking for updates) to download and install
     */
    public void startForcedUpdate(String filename){
        // A null name is ignored without changing any state.
        if(filename == null) return;

        Log.d(TAG,"filename for update = " + filename);
        updateFile = filename;
        connection = new GatewayConnection(App.getInstance().getGatewayConnection());
        lastUpdateInfo = null;
        // A task already in STARTING or IN_PROGRESS is not cancelled, any other running task is,
        // and a new download task starts either way.
        if(updateTask != null && currentStatus != UpdateTaskStatus.UPDATE_STARTING && currentStatus != UpdateTaskStatus.UPDATE_IN_PROGRESS) updateTask.cancel(true);
        currentStatus = UpdateTaskStatus.UPDATE_YET_TO_DOWNLOAD;
        updateTask = new DownloadFirmWareUpdateTask();
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Log.d(TAG,"executing task");
    }

    /**
     * starts the installation for the given update. checks progress periodically
     * @param updateToInstall update to install
     */
    public void startUpdating(UpdateInfoResponse updateToInstall){
        // Null is ignored and leaves the current task and status untouched.
        if(updateToInstall == null) return;
        connection = new GatewayConnection(App.getInstance().getGatewayConnection());

        this.updateToInstall = updateToInstall;
        lastUpdateInfo = null;
        if(updateTask != null && currentStatus != UpdateTaskStatus.UPDATE_STARTING && currentStatus != UpdateTaskStatus.UPDATE_IN_PROGRESS) updateTask.cancel(true);
        // DOWNLOADED is the starting state for an install; the task then publishes STARTING.
        currentStatus = UpdateTaskStatus.UPDATE_DOWNLOADED;

        // Device updates poll until the gateway reports a terminal status; every other type takes
        // the firmware path, which is bounded by the update's duration.
        if(UpdateType.DeviceUpdate == updateToInstall.getType()){
            updateTask = new ApplyDeviceUpdateTask();
        }else{
            updateTask = new ApplyFirmwareUpdateTask();
        }

        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns TRUE if the update time has exceeded the update file's duration
     */
    protected boolean durationHasPassed() {
        // Math.abs makes the order of the subtraction irrelevant. Example: with a 120 s duration
        // and a start 121000 ms ago, 121000 > 120000, so this returns true. Requires
        // updateToInstall to be set.
        return Math.abs(updateStartTime - System.currentTimeMillis()) > (updateToInstall.getDuration_seconds() * 1000);
    }

    /**
     * A simple, fake percentage estimate based on the time passed and the update file's duration
     * Fake but at least gives the user something to look at besides a spinner.
     * @return percentage complete, capped at 100
     */
    protected int getPercentageOfDurationPassed() {
        // Starts at 20% and fills the remaining 80% over the update's duration
        double result = Math.abs(((double) updateStartTime - System.currentTimeMillis()) / 1000.0) / updateToInstall.getDuration_seconds() * 0.8 + 0.2;
        // Example: with a 100 s duration and 50 s elapsed, 50/100*0.8+0.2 = 0.6, returned as 60;
        // at exactly 100 s the result is 1.0, giving 100.
        if (result < 100) {
            return (int) (100 * result);
        } else {
            return 100;
        }
    }

    /**
     * Generate a status intent
     *
     * @param updateIdFinished updateId to broadcast
     * @param updateTaskStatus updateStatus to broadcast
     * @return the intent containing the status
     */
    private Intent getCurrentStatusIntent(String updateIdFinished, UpdateTaskStatus updateTaskStatus) {
        Intent intent = new Intent();
        intent.setAction(UPDATE_STATUS_BROADCAST);
        intent.putExtra(UPDATE_ID_KEY, updateIdFinished);
        intent.putExtra(UPDATE_STATUS_KEY, updateTaskStatus);
        // Only UPDATE_IN_PROGRESS carries a percentage, and updateToInstall must then be set.
        if (updateTaskStatus == UpdateTaskStatus.UPDATE_IN_PROGRESS) {
            int progressToDeliver;
            // Firmware and RF updates, and any poll without a usable value (no response yet or
            // negative progress), fall back to the time-based estimate; otherwise device updates
            // use the gateway's own progress.
            if (UpdateType.FirmwareUpdate == getUpdateToInstall().getType() || UpdateType.RfUpdate == getUpdateToInstall().getType() || getLastUpdateInfo() == null || getLastUpdateInfo().getProgress() < 0) {
                progressToDeliver = getPercentageOfDurationPassed();
            } else {
                progressToDeliver = getLastUpdateInfo().getProgress();
            }
            intent.putExtra(UPDATE_PROGRESS_PERCENTAGE_KEY, progressToDeliver);
        }
        return intent;
    }

    /**
     * Checks if the specified DEVICE UPDATE is complete
     * returns false if the gateway reports a status other than
     * 'finished', 'finished with errors' or 'failed'.
     */
    protected boolean isDeviceUpdateFinished(UpdateInfoResponse latestSuccesfulDeviceUpdateInfo) {
        // If this is not a valid 'latest device update'
        if (latestSuccesfulDeviceUpdateInfo == null || latestSuccesfulDeviceUpdateInfo.getStatus() == null || getUpdateToInstall() == null || UpdateType.DeviceUpdate != getUpdateToInstall().getType()) {
            return false;
        }

        // If latest update reports not 'in progress' it is finished
        switch (latestSuccesfulDeviceUpdateInfo.getStatus()) {
            case Finished:
            case FinishedWithErrors:
            case Failed:
                // These three are the only statuses that end the device polling loop.
                return true;

            default:
                return false;

        }
    }

    /**
     * Checks if the specified FIRMWARE UPDATE is complete
     * Returns true if the gateway reports 'finished',
     * or if the given updateinfo differs from the one being installed.
     * Returns false if null.
     */
    protected boolean isFirmwareUpdateSuccess(UpdateInfoResponse latestSuccesfulUpdateInfo) {
        // If this is not a valid 'latest firmware update'
        if (latestSuccesfulUpdateInfo == null) {
            return false;
        }
        // The id comparison applies only while an update is set; with none set, only a Finished
        // status counts.
        if ((getUpdateToInstall() != null && !getUpdateToInstall().getId().equals(latestSuccesfulUpdateInfo.getId())) || UpdateStatus.Finished == latestSuccesfulUpdateInfo.getStatus()) {
            return true;
        }

        return false;
    }

    /**
     * Send intent
     */
    public void broadcastStatus() {
        Log.d(TAG, "broadcasting status: " + currentStatus);
        // The id extra is null when no update is set, for example after stopService.
        Intent status = getCurrentStatusIntent(updateToInstall != null ? updateToInstall.getId() : null, currentStatus);
        App.getInstance().sendBroadcast(status);
    }

    /**
     * Removes a notification when app active, sets a new one when in background
     */
    protected void updateNotification(Notification notification) {
        updateNotification(notification, NOTIFICATION_PROGRESS_ID);
    }

    /**
     * Removes a notification when app active, sets a new one when in background
     *
     * @param id           on which ID the notification should get sent or removed
     */
    protected void updateNotification(Notification notification, int id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // An id of -1 or lower falls back to the progress slot. Posting in one slot cancels the
        // other, so the tray never holds both.
        if (!bound && notification != null) {
            if (id > -1) {
                notificationManager.notify(id, notification);
                notificationManager.cancel(id == NOTIFICATION_PROGRESS_ID ? NOTIFICATION_RESULT_ID : NOTIFICATION_PROGRESS_ID);
            } else {
                notificationManager.notify(NOTIFICATION_PROGRESS_ID, notification);
                notificationManager.cancel(NOTIFICATION_RESULT_ID);
            }
        } else {
            notificationManager.cancel(NOTIFICATION_RESULT_ID);
            notificationManager.cancel(NOTIFICATION_PROGRESS_ID);
        }
    }

    /**
     * Maps the gateway status to the task's final result; any status not listed maps to
     * UPDATE_DOWNLOADED. A null status would throw in the switch, so callers check it first, as
     * isDeviceUpdateFinished does.
     */
    protected UpdateTaskStatus updateDeviceStatusEnumToTaskEnum(UpdateStatus updateStatus) {
        switch (updateStatus) {
            case Finished:
                return UpdateTaskStatus.UPDATE_FINISHED;
            case FinishedWithErrors:
                return UpdateTaskStatus.UPDATE_FINISHED_WITH_ERRORS;
            case Failed:
                return UpdateTaskStatus.UPDATE_FAILED;
            case Ready:
                return UpdateTaskStatus.UPDATE_YET_TO_DOWNLOAD;
            case StartingDownload:
                return UpdateTaskStatus.UPDATE_DOWNLOAD_STARTING;
            case Downloading:
                return UpdateTaskStatus.UPDATE_DOWNLOADING;
            case Downloaded:
                return UpdateTaskStatus.UPDATE_DOWNLOADED;
            case StartingUpdate:
                return UpdateTaskStatus.UPDATE_STARTING;
            case Updating:
                return UpdateTaskStatus.UPDATE_IN_PROGRESS;
            default:
                return UpdateTaskStatus.UPDATE_DOWNLOADED;
        }
    }

    /**
     * Builds the notification for a status; tapping it opens UpdateActivity with the same extras a
     * status broadcast carries.
     */
    protected Notification getProgressNotification(boolean rebinding, String updateName, UpdateTaskStatus status) {

        Intent intent = new Intent(this,UpdateActivity.class);
        Intent statusIntent = getCurrentStatusIntent(updateName,status);
        // Copying the extras gives the activity the status, plus the progress for
        // UPDATE_IN_PROGRESS, without a separate broadcast.
        intent.putExtras(statusIntent.getExtras());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so an older notification opens with the newest status.
        pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setTicker("DaldeVio Link");
        builder.setSmallIcon(R.drawable.ic_update_card_title);
        builder.setContentIntent(pendingIntent);
        // Only an install in progress is ongoing and can't be swiped away; setAutoCancel removes
        // the notification when tapped.
        builder.setOngoing(status == UpdateTaskStatus.UPDATE_IN_PROGRESS);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setAutoCancel(true);

        // Default accent; the terminal and failure cases below replace it.
        int colorId = R.color.updatePrimaryColor;

        switch (status){
            case UPDATE_DOWNLOAD_STARTING:
            case UPDATE_DOWNLOADING:
                builder.setContentTitle(getString(R.string.update_notification_downloading_title));
                builder.setContentText(getString(R.string.update_notification_downloading_content));
                break;
            case UPDATE_STARTING:
                builder.setContentTitle(getString(R.string.update_notification_starting_title));
                builder.setContentText(getString(R.string.update_notification_starting_content));
                break;
            case UPDATE_IN_PROGRESS:
                int progressToDeliver;
                // Same progress choice as getCurrentStatusIntent, shown as a determinate bar out
                // of 100.
                if (UpdateType.FirmwareUpdate == getUpdateToInstall().getType() || UpdateType.RfUpdate == getUpdateToInstall().getType() || getLastUpdateInfo() == null || getLastUpdateInfo().getProgress() < 0) {
                    progressToDeliver = getPercentageOfDurationPassed();
                } else {
                    progressToDeliver = getLastUpdateInfo().getProgress();
                }

                builder.setContentTitle(getString(R.string.update_notification_in_progress_title));
                builder.setContentText(getString(R.string.update_notification_in_progress_content));
                builder.setProgress(100, progressToDeliver, false);
                break;
            case UPDATE_FAILED_TO_DOWNLOAD:
                colorId = R.color.linkAlertRed;
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setContentTitle(getString(R.string.update_notification_failed_title));
                builder.setContentText(getString(R.string.update_notification_failed_content));
                break;
            case UPDATE_FAILED_TO_START:
                colorId = R.color.linkAlertRed;
                builder.setContentTitle(getString(R.string.update_notification_starting_failed_title));
                builder.setContentText(getString(R.string.update_notification_starting_failed_content));
                if (latestError != null && latestError.networkResponse != null &&
                        latestError.networkResponse.statusCode == 404) {
                    builder.setContentText(getApplicationContext().getString(R.string.update_notification_starting_failed_not_found_content));
                }
                builder.setDefaults(Notification.DEFAULT_ALL);
                break;
            case UPDATE_FINISHED_WITH_ERRORS:
                colorId = R.color.linkAlertRed;
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setContentTitle(getString(R.string.update_notification_finished_with_error_title));
                builder.setContentText(getString(R.string.update_notification_finished_with_error_content));
                break;
            case UPDATE_FINISHED:
                colorId = R.color.colorSecondary;
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setContentTitle(getString(R.string.update_notification_success_title));
                builder.setContentText(getString(R.string.update_notification_success_content));
                break;
            case UPDATE_FAILED:
                colorId = R.color.linkAlertRed;
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setContentTitle(getString(R.string.update_notification_failed_title));
                builder.setContentText(getString(R.string.update_notification_failed_content));
                break;
            default:
                break;
        }
        // Notification channels exist only from Android O, and there a notification without a
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NotificationChannelHelpers.get(NotificationChannelTypeEnum.Update).getChannelId());
        }
        // The notification accent color is only available from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(this, colorId));
        }
        // Adds default alerts even to the downloading, starting and in-progress states, which
        // otherwise stay silent.
        if(rebinding){
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        return builder.build();
    }

    protected Notification getProgressNotification(String updateName, UpdateTaskStatus status) {
        return getProgressNotification(false,updateName,status);
    }

    @Nullable
    public VolleyError getLatestError() {
        return latestError;
    }

    public void setLatestError(VolleyError latestError) {
        this.latestError = latestError;
    }

    public UpdateTaskStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(UpdateTaskStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    public long getUpdateStartTime() {
        return updateStartTime;
    }

    public void setUpdateStartTime(long updateStartTime) {
        this.updateStartTime = updateStartTime;
    }

    public UpdateInfoResponse getUpdateToInstall() {
        return updateToInstall;
    }

    public void setUpdateToInstall(UpdateInfoResponse updateToInstall) {
        this.updateToInstall = updateToInstall;
    }

    public UpdateInfoResponse getLastUpdateInfo() {
        return lastUpdateInfo;
    }

    public void setLastUpdateInfo(UpdateInfoResponse lastUpdateInfo) {
        this.lastUpdateInfo = lastUpdateInfo;
    }

    /**
     * Terminal statuses go to the result slot; all others, UPDATE_FAILED_TO_DOWNLOAD included, go
     * to the progress slot, so posting progress also cancels an old result notification.
     */
    private int getNotificationResultId(UpdateTaskStatus status){
        switch(status){
            case UPDATE_FAILED_TO_START:
            case UPDATE_FINISHED_WITH_ERRORS:
            case UPDATE_FINISHED:
            case UPDATE_FAILED:
                return NOTIFICATION_RESULT_ID;
            default:
                return NOTIFICATION_PROGRESS_ID;
        }
    }

    public String getUpdateFile() {
        return updateFile;
    }

    public void setUpdateFile(String updateFile) {
        this.updateFile = updateFile;
    }

    /**
     * Base task: the background work returns a status, and onProgressUpdate and onPostExecute
     * apply it on the main thread. Subclasses override doInBackground; this default result is
     * FINISHED_WITH_ERRORS.
     */
    private class UpdateTask extends AsyncTask<Void, UpdateTaskStatus, UpdateTaskStatus> {

        @Override
        protected UpdateTaskStatus doInBackground(final Void... voids) {
            return UpdateTaskStatus.UPDATE_FINISHED_WITH_ERRORS;
        }

        @Override
        protected void onPostExecute(final UpdateTaskStatus status) {
            // currentStatus is set at once, so a request broadcast arriving during the 100 ms
            // delay already sees the final status.
            currentStatus = status;

            // broadcast and notify after a short delay
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    broadcastStatus();
                    // The content uses the task's own result, while the slot follows currentStatus
                    // as it stands when the runnable runs.
                    updateNotification(getProgressNotification(updateName, status), getNotificationResultId(currentStatus));
                }
            };
            // new Handler() binds to the main looper here, since onPostExecute runs on the main
            // thread.
            new Handler().postDelayed(r,100);

            super.onPostExecute(status);
        }

        @Override
        protected void onProgressUpdate(UpdateTaskStatus... progress) {
            super.onProgressUpdate(progress);
            // Only the first value of each publishProgress call is used.
            currentStatus = progress[0];
            broadcastStatus();
            updateNotification(getProgressNotification(updateName, currentStatus), getNotificationResultId(currentStatus));
        }
    }

    /**
     * Device install: a start request, then a poll every 2 s with no time limit until the gateway
     * reports a terminal status.
     */
    private class ApplyDeviceUpdateTask extends UpdateTask {
        @Override
        protected UpdateTaskStatus doInBackground(final Void... voids) {

            Log.d(TAG, "starting device update");
            // Published before the start request so clients show STARTING while it is pending.
            publishProgress(UpdateTaskStatus.UPDATE_STARTING);

            UpdateInfoResponse latestSuccesfulDeviceUpdateInfo = null;


            updateStartTime = System.currentTimeMillis();

            // Start actual update
            RequestFuture<StartUpdateResponse> future = RequestFuture.newFuture();
            // The same future is passed as listener and error listener, so get() returns the
            // response or throws an ExecutionException wrapping the VolleyError.
            LinkRequestHandler.startFirmwareUpdate(connection, updateToInstall.getId(), future, future);

            try {
                // Waits at most 10 s; a timeout or error ends the task as UPDATE_FAILED_TO_START.
                StartUpdateResponse response = future.get(10, TimeUnit.SECONDS);
                Log.d(TAG, "update started");

            } catch (Exception e) {
                Log.d(TAG, "failed to start " + e);
                if (e instanceof ExecutionException && e.getCause() instanceof VolleyError) {
                    // Unwrapped so getProgressNotification can read the HTTP status code.
                    setLatestError((VolleyError) e.getCause());
                }
                // if the installation start request is not successful, no need to do anything more
                return UpdateTaskStatus.UPDATE_FAILED_TO_START;
            }

            boolean finish = false;

            while (!finish) {

                // Re-published on every pass so the broadcast percentage and notification bar
                // refresh with each poll.
                publishProgress(UpdateTaskStatus.UPDATE_IN_PROGRESS);

                RequestFuture<UpdateInfoResponse> infoFuture = RequestFuture.newFuture();
                LinkRequestHandler.getFirmwareUpdateInfo(connection, infoFuture, infoFuture);
                try {
                    Log.d(TAG, "checking progress");
                    UpdateInfoResponse response = infoFuture.get(10, TimeUnit.SECONDS);

                    // Stored before the check so the progress broadcast on the next pass uses this
                    // poll's value.
                    setLastUpdateInfo(response);

                    if (isDeviceUpdateFinished(response)) {

                        Log.d(TAG, "finish =" + response);

                        latestSuccesfulDeviceUpdateInfo = response;
                        // Example: a Failed response maps to UPDATE_FAILED, which onPostExecute
                        // shows in the result slot.
                        UpdateTaskStatus statusToReport = updateDeviceStatusEnumToTaskEnum(latestSuccesfulDeviceUpdateInfo.getStatus());

                        finish = true;
                        return statusToReport;

                    } else {
                        Log.d(TAG, "not done yet");
                    }

                } catch (Exception e) {
                    if (e instanceof VolleyError) {
                        setLatestError((VolleyError) e);
                    }
                }

                try {
                    // Pause between polls; a failed or timed-out poll also waits here, and then
                    // the loop goes on.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return super.doInBackground();
        }
    }

    /**
     * Firmware install: a start request with a 30 s limit, then a poll every 5 s until success or
     * until the update's duration has passed.
     */
    private class ApplyFirmwareUpdateTask extends UpdateTask {
        @Override
        protected UpdateTaskStatus doInBackground(final Void... voids) {

            Log.d(TAG, "starting firmware update");
            publishProgress(UpdateTaskStatus.UPDATE_STARTING);

            updateStartTime = System.currentTimeMillis();

            // Start actual update
            RequestFuture<StartUpdateResponse> future = RequestFuture.newFuture();
            LinkRequestHandler.startFirmwareUpdate(connection, updateToInstall.getId(), future, future);

            try {
                StartUpdateResponse response = future.get(30, TimeUnit.SECONDS);
                Log.d(TAG, "firmware update started");

            } catch (Exception e) {
                Log.d(TAG, "failed to start " + e);
                if (e instanceof ExecutionException && e.getCause() instanceof VolleyError) {
                    setLatestError((VolleyError) e.getCause());
                }
                // if the installation start request is not successful, no need to do anything more
                return UpdateTaskStatus.UPDATE_FAILED_TO_START;
            }


            // Example: a 300 s duration allows about 300 s of polling, each pass taking up to 10 s
            // for the request plus 5 s of sleep, before UPDATE_FAILED.
            while (!durationHasPassed()) {

                publishProgress(UpdateTaskStatus.UPDATE_IN_PROGRESS);

                RequestFuture<UpdateInfoResponse> infoFuture = RequestFuture.newFuture();
                LinkRequestHandler.getFirmwareUpdateInfo(connection, infoFuture, infoFuture);
                try {
                    Log.d(TAG, "checking progress");
                    UpdateInfoResponse response = infoFuture.get(10, TimeUnit.SECONDS);

                    setLastUpdateInfo(response);

                    if (isFirmwareUpdateSuccess(response)) {

                        Log.d(TAG, "finish =" + response);

                        return UpdateTaskStatus.UPDATE_FINISHED;

                    } else {
                        Log.d(TAG, "not done yet");
                    }

                } catch (Exception e) {
                    Log.d(TAG, "error response checking progress " + e);
                    if (e instanceof VolleyError) {
                        setLatestError((VolleyError) e);
                    }
                }

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Reached only after the duration has passed without a successful poll.
            return UpdateTaskStatus.UPDATE_FAILED;

        }
    }

    /**
     * Asks the gateway to download updateFile, then installs the result through the inherited
     * firmware steps.
     */
    private class DownloadFirmWareUpdateTask extends ApplyFirmwareUpdateTask{
        @Override
        protected UpdateTaskStatus doInBackground(final Void... voids) {

            Log.d(TAG, "starting download update");
            publishProgress(UpdateTaskStatus.UPDATE_DOWNLOAD_STARTING);

            RequestFuture<UpdateInfoResponse> forceDownloadFuture = RequestFuture.newFuture();
            // This request goes over the app's shared connection; the install steps that follow
            // use the copy in connection.
            LinkRequestHandler.forceDownload(App.getInstance().getGatewayConnection(), updateFile, forceDownloadFuture, forceDownloadFuture);
            // DOWNLOADING is published as soon as the request is queued, before any answer
            // arrives.
            publishProgress(UpdateTaskStatus.UPDATE_DOWNLOADING);

            try {
                Log.d(TAG, "downloading update");
                // Waits up to 300 s for the download; the response becomes updateToInstall, whose
                // id and duration the install steps need.
                UpdateInfoResponse response =  forceDownloadFuture.get(300, TimeUnit.SECONDS);
                updateToInstall = response;
                Log.d(TAG,"downloaded update");
                publishProgress(UpdateTaskStatus.UPDATE_DOWNLOADED);
            }catch(Exception e){
                if (e instanceof ExecutionException && e.getCause() instanceof VolleyError) {
                    setLatestError((VolleyError) e.getCause());
                }
                Log.d(TAG, "failed to download update");
                // if the download failed, no need to do anything more
                return UpdateTaskStatus.UPDATE_FAILED_TO_START;
            }

            // Continues on the same background thread with ApplyFirmwareUpdateTask's start request
            // and polling.
            return super.doInBackground(voids);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG,"pre force download");
        }

        @Override
        protected void onPostExecute(UpdateTaskStatus updateTaskStatus) {
            super.onPostExecute(updateTaskStatus);
        }

        @Override
        protected void onProgressUpdate(UpdateTaskStatus... values) {
            super.onProgressUpdate(values);
        }

    }
}
