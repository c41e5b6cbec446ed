/*
 * Hosts the gateway update screens and shows one fragment for each status that UpdateService
 * broadcasts. onCreate reads the intent extras to choose between a forced download and applying a
 * given update, then builds a map from status to fragment. onResume registers the receiver for
 * that mode and starts and binds the service, whose connection starts the work and asks for a
 * status broadcast; onPause undoes both. In forced mode, a final status resets the service, then
 * either returns a result or requests a new handshake and restarts the app, with a retry dialog if
 * the handshake fails. next and goBack move a page index through the map's key order.
 */
package nl.daldevio.android.link.update;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.update.fragment.BaseUpdateFragment;
import nl.daldevio.android.link.update.fragment.UpdateAvailableFragment;
import nl.daldevio.android.link.update.fragment.UpdateBeingInstalledFragment;
import nl.daldevio.android.link.update.fragment.UpdateCompletedFragment;
import nl.daldevio.android.link.update.fragment.UpdateFirmwareFailedFragment;
import nl.daldevio.android.link.update.interfaces.IUpdateHandler;
import nl.daldevio.android.link.update.service.UpdateBinder;
import nl.daldevio.android.link.update.service.UpdateService;
import nl.daldevio.android.link.update.service.UpdateTaskStatus;

public class UpdateActivity extends BaseActivity implements IUpdateHandler {

    public static final String DOWNLOAD_UPDATE_KEY = "forced_update";
    public static final String SHOULD_APPLY_UPDATE = "apply_update";
    public static final String SHOULD_RESTART_APP_UPDATE_KEY = "should_restart_app";
    public static final String SHOULD_ENTER_FROM_BOTTOM = "should_enter_from_bottom";
    private final String TAG = getClass().getSimpleName();
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.update.fragment.currentPage";
    private boolean shouldDownloadUpdate;
    private boolean shouldApplyUpdate;
    private boolean shouldEnterFromBottom;
    private UpdateInfoResponse updateInfoResponse;
    private String updateFileToDownload;
    private MaterialDialog errorDialog;

    /**
     * Set only between onResume and onPause; next() does nothing while it is false.
     */
    protected boolean mRunning = false;

    private boolean shouldRestart;
    /**
     * Index into screenMap's key order used by next(); saved in onSaveInstanceState and read back
     * in onCreate.
     */
    private int currentPage = 0;
    private UpdateInfoResponse firmwareResponseToInstall = null;
    /**
     * Starts empty; the setter stores the text of its argument, so a null id is kept as the string
     * "null".
     */
    private String currentlyInstallingUpdate = "";

    /**
     * Enum keys in a TreeMap sort in declaration order, which next() relies on; initFragmentList
     * replaces this empty map in onCreate.
     */
    private TreeMap<UpdateTaskStatus, BaseUpdateFragment> screenMap = new TreeMap<>();
    /**
     * Records the fragment that got the slide-in-from-bottom animation, so only the first load
     * uses it.
     */
    private Fragment firstLoaded;
    protected String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            currentPage = savedInstanceState.getInt(SAVESTATE_CURRENTPAGE, 0);

        }
        // Keeps the display awake while the update screens are shown; onStart and onStop add and
        // clear the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settings_about_add_device);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Presence of the key alone turns on forced mode, even with a null value; onResume
            // then leaves the activity before binding.
            if (extras.containsKey(DOWNLOAD_UPDATE_KEY)) {

                shouldDownloadUpdate = true;
                updateFileToDownload = extras.getString(DOWNLOAD_UPDATE_KEY, null);

            }

            if (extras.containsKey(SHOULD_APPLY_UPDATE)) {

                shouldApplyUpdate = true;
                updateInfoResponse = (UpdateInfoResponse) extras.getSerializable(SHOULD_APPLY_UPDATE);

            }

            shouldRestart = extras.getBoolean(SHOULD_RESTART_APP_UPDATE_KEY, false);
            shouldEnterFromBottom = extras.getBoolean(SHOULD_ENTER_FROM_BOTTOM, false);

        }

        // Must run after the extras are read, because shouldDownloadUpdate chooses the map.
        initFragmentList();

    }

    private void initFragmentList() {

        if (shouldDownloadUpdate) {

            screenMap = new ForcedUpdateFragmentMap();

        } else {

            screenMap = new NormalUpdateFragmentMap();

        }

    }

    private void loadContent(Fragment fragment) {

        // The maps key one fragment instance to several statuses, so a new status for the screen
        // already shown adds no transaction or back stack entry.
        if (getCurrentVisibleFragment() != fragment) {

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Every shown screen gets a back stack entry, which goBack counts and pops.
            transaction.addToBackStack(fragment.getClass().getName());

            if (firstLoaded == null && shouldEnterFromBottom) {

                transaction.setCustomAnimations(R.animator.slide_in_to_top, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);
                firstLoaded = fragment;

            } else {

                transaction.setCustomAnimations(R.animator.slide_in_to_left, R.animator.slide_out_to_left, R.animator.slide_in_to_right, R.animator.slide_out_to_right);

            }

            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // super is skipped for the back key, so the activity's own back handling does not run and
        // goBack alone decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBack();
            return false;

        }

        return super.onKeyDown(keyCode, event);

    }

    public UpdateService updateService;

    private BroadcastReceiver normalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("updateStatus")) {

                UpdateTaskStatus status = (UpdateTaskStatus) intent.getSerializableExtra("updateStatus");
                // The status is looked up directly in the map, with no check of the page index.
                Fragment fragment = screenMap.get(status);
                loadContent(fragment);

            }

        }
    };

    // broadcastReceiver for the forced updates. Depending on the state we load different fragments
    private BroadcastReceiver forcedUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("updateStatus")) {

                UpdateTaskStatus status = (UpdateTaskStatus) intent.getSerializableExtra("updateStatus");
                Fragment f = null;
                f = screenMap.get(status);

                // Final statuses, and statuses with no screen, end the forced flow instead of
                // showing a fragment.
                if (status == UpdateTaskStatus.UPDATE_FAILED_TO_START || status == UpdateTaskStatus.UPDATE_FAILED_TO_DOWNLOAD || status == UpdateTaskStatus.UPDATE_FAILED || status == UpdateTaskStatus.UPDATE_FINISHED || status == UpdateTaskStatus.UPDATE_FINISHED_WITH_ERRORS || f == null) {

                    // reset the service when it still holds the file of this forced update
                    if (updateService != null && updateFileToDownload.equals(updateService.getUpdateFile())) {

                        updateService.setCurrentStatus(UpdateTaskStatus.UPDATE_YET_TO_DOWNLOAD);
                        updateService.setUpdateFile(null);

                    }

                    // With a restart, the app waits for a fresh handshake first; otherwise the
                    // caller gets RESULT_OK with the broadcast intent, which carries the final
                    // status.
                    if (shouldRestart) {

                        Log.d(TAG, "check API version before restart: " + (App.getInstance().getGatewayConnection() != null ? App.getInstance().getGatewayConnection().getHandshake().getApiVersion() : null));
                        getHandshakeAfterUpdate();

                    } else {

                        UpdateActivity.this.setResult(RESULT_OK, intent);
                        finish();

                    }


                } else {

                    // Statuses before the end show the single progress screen of the forced map.
                    loadContent(f);

                }


                Log.d(TAG, "UpdateActivity received status " + status.toString());

            }

        }
    };

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Log.d(TAG, "service connected");
            // Other binders are ignored, leaving updateService unset.
            if (service instanceof UpdateBinder) {

                updateService = ((UpdateBinder) service).getService();
                Log.d(UpdateService.TAG, updateService.getCurrentStatus() + "");

                UpdateTaskStatus updateTaskStatus = updateService.getCurrentStatus();
                // When the activity was given no update and the service holds one, that update is
                // adopted, so getCurrentlyInstallingUpdate returns it to the fragments. A
                // downloaded status skips this.
                if (updateTaskStatus != null && updateTaskStatus != UpdateTaskStatus.UPDATE_DOWNLOADED) {

                    if (getCurrentlyInstallingUpdate() == null && updateService.getUpdateToInstall() != null) {

                        firmwareResponseToInstall = updateService.getUpdateToInstall();

                    }

                }

                // Either status starts applying only with an update to apply; opened without
                // extras (the device update card) an idle service's status shows the offer of the
                // pending update.
                if (updateTaskStatus == UpdateTaskStatus.UPDATE_YET_TO_DOWNLOAD && shouldDownloadUpdate) {

                    // A forced download starts only from the idle status; any other status means
                    // the service is already at work, and the broadcast below reports it.
                    updateService.startForcedUpdate(updateFileToDownload);

                } else if ((updateTaskStatus == UpdateTaskStatus.UPDATE_YET_TO_DOWNLOAD || updateTaskStatus == UpdateTaskStatus.UPDATE_DOWNLOADED) && shouldApplyUpdate) {

                    startApplyingUpdate(updateInfoResponse);

                }

                // ask the update service to broadcast its current status
                updateService.broadcastStatus();

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            Log.d(UpdateService.TAG, "service disconnected");

        }

    };


    @Override
    protected void onResume() {

        mRunning = true;
        super.onResume();

        // Forced mode without a file leaves at once, before any receiver is registered or the
        // service is bound.
        if (shouldDownloadUpdate && (updateFileToDownload == null || updateFileToDownload.length() < 1)) {

            Log.e(TAG, "shouldDownloadUpdate called, but no file provided. Exiting activity.");
            // Restart if needed
            if (shouldRestart) {

                restart();

            } else {

                finish();

            }

            return;

        }

        // A handshake that failed after the update shows its retry dialog again; the update is not
        // started again.
        if (errorDialog != null) {

            errorDialog.show();
            return;

        }

        // The receiver chosen here must match the one onPause unregisters; both choices use
        // shouldDownloadUpdate.
        registerReceiver(shouldDownloadUpdate ? forcedUpdateReceiver : normalReceiver, new IntentFilter("update_result"));

        Intent service = new Intent(this, UpdateService.class);

        // Starting the service before binding keeps it running after onPause unbinds, so an update
        // continues while the screen is away.
        getApplicationContext().startService(service);
        // Bound through the application context, so onPause must unbind through the same context.
        getApplicationContext().bindService(service, connection, BIND_AUTO_CREATE);

    }


    @Override
    protected void onPause() {

        mRunning = false;

        // Unbinding or unregistering throws when onResume returned early, as with a missing file
        // or a shown error dialog; the exception is ignored.
        try {

            getApplicationContext().unbindService(connection);
            unregisterReceiver(shouldDownloadUpdate ? forcedUpdateReceiver : normalReceiver);

        } catch (Exception e) {

        }

        if (errorDialog != null) {

            // Dismissing stops the dialog's window from outliving the paused screen; errorDialog
            // is kept, so onResume shows it again.
            errorDialog.dismiss();

        }

        super.onPause();

    }

    @Override
    protected void onStart() {

        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onStop() {

        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Removes whatever fragment sits in content_frame, with no back stack entry for the removal.
     */
    public void removeCurrentFragment() {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentById(R.id.content_frame);

        if (prev != null) {

            transaction.remove(prev);

        }

        transaction.commit();

    }

    private void goBack() {

        if (getCurrentVisibleFragment() != null) {

            if (getCurrentVisibleFragment().backEnabled()) {

                // The page index steps back only when the shown fragment is one of this map's
                // screens; from 0 it becomes -1, and a later next() loads index 0.
                if (screenMap.containsValue(getCurrentVisibleFragment())) {

                    int previous = currentPage - 1;
                    if (currentPage >= 0) {

                        currentPage = previous;

                    }

                }

                // A back stack with at most one entry means the first screen is showing, so back
                // leaves the activity.
                if (getFragmentManager().getBackStackEntryCount() <= 1) {

                    finish();

                } else {

                    // The pop is asynchronous; the removal is then committed as a separate
                    // transaction.
                    getFragmentManager().popBackStack();
                    removeCurrentFragment();

                }

            }

        } else {

            // No fragment has been shown yet, so back leaves the activity.
            finish();

        }

    }

    @Override
    public void next() {

        // No fragment transaction is started while the activity is paused.
        if (mRunning) {

            int next = currentPage + 1;

            // Stepping past the last key finishes the activity through end().
            if (next < screenMap.size()) {

                currentPage = next;

                // Converts the index into a status through the sorted key order; for example,
                // currentPage 1 picks the second constant of UpdateTaskStatus.
                UpdateTaskStatus status = (UpdateTaskStatus) (screenMap.keySet().toArray()[currentPage]);
                loadContent(screenMap.get(status));

            } else {

                end();

            }

        }

    }

    @Override
    public void back() {

        goBack();

    }


    @Override
    public String getCurrentlyInstallingUpdateId() {

        return currentlyInstallingUpdate;

    }

    @Override
    public void setCurrentlyInstallingUpdateId(String version) {

        // Concatenation stores the text form, so a null version is kept as "null".
        this.currentlyInstallingUpdate = "" + version;

    }

    @Override
    public void setFirmwareResponseToInstall(UpdateInfoResponse firmwareResponseToInstall) {

        this.firmwareResponseToInstall = firmwareResponseToInstall;

    }

    @Override
    public UpdateInfoResponse getCurrentlyInstallingUpdate() {

        return firmwareResponseToInstall;

    }

    private void end() {

        finish();

    }

    @Override
    public void requestUpdateProgressUpdateFromService() {

        // send broadcast so that UpdateService reposts its current updateStatus
        Intent i = new Intent();
        // Sent app-wide with this action; the Intent has no target component.
        i.setAction("updateBroadcastRequest");
        App.getInstance().sendBroadcast(i);

    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {

        super.onSaveInstanceState(bundle);
        Log.v(TAG, "Saving currentPage of " + currentPage + " into savedInstanceState");
        // Only the page index is saved; the maps and flags are rebuilt from the intent in
        // onCreate.
        bundle.putInt(SAVESTATE_CURRENTPAGE, currentPage);

    }

    /**
     * @return The current fragment that's visible on screen.
     */
    private BaseUpdateFragment getCurrentVisibleFragment() {

        // Returns null when content_frame is empty; the cast holds because only map fragments are
        // loaded there.
        return (BaseUpdateFragment) getFragmentManager().findFragmentById(R.id.content_frame);

    }

    /**
     * Nothing started yet offers the pending update. FINISHED_WITH_ERRORS shares the failed screen;
     * only FINISHED reaches the completed screen.
     */
    private class NormalUpdateFragmentMap extends TreeMap<UpdateTaskStatus, BaseUpdateFragment> {

        /**
         * Each instance is created once per map and shared by several statuses, which lets
         * loadContent's identity check skip reloading.
         */
        private BaseUpdateFragment availableFragment = new UpdateAvailableFragment();
        private BaseUpdateFragment progressFragment = new UpdateBeingInstalledFragment();
        private BaseUpdateFragment completedFragment = new UpdateCompletedFragment();
        private BaseUpdateFragment failedFragment = new UpdateFirmwareFailedFragment();

        public NormalUpdateFragmentMap() {

            // Only the constants named in the switch get an entry; any other constant has no
            // screen.
            for (UpdateTaskStatus s : UpdateTaskStatus.values()) {

                switch (s) {

                    case UPDATE_DOWNLOADING:
                    case UPDATE_DOWNLOADED:
                    case UPDATE_DOWNLOAD_STARTING:
                    case UPDATE_IN_PROGRESS:
                    case UPDATE_STARTING:
                        put(s, progressFragment);
                        break;

                    case UPDATE_YET_TO_DOWNLOAD:
                        put(s, availableFragment);
                        break;

                    case UPDATE_FAILED_TO_START:
                    case UPDATE_FAILED:
                    case UPDATE_FAILED_TO_DOWNLOAD:
                        put(s, failedFragment);
                        break;

                    case UPDATE_FINISHED:
                    case UPDATE_FINISHED_WITH_ERRORS:
                        put(s, s == UpdateTaskStatus.UPDATE_FINISHED ? completedFragment : failedFragment);
                        break;
                }

            }

        }

    }

    private class ForcedUpdateFragmentMap extends TreeMap<UpdateTaskStatus, BaseUpdateFragment> {

        /**
         * A single instance serves every status, so forced mode shows one progress screen and
         * forcedUpdateReceiver handles the final statuses before any lookup.
         */
        private UpdateBeingInstalledFragment fragment = new UpdateBeingInstalledFragment();

        public ForcedUpdateFragmentMap() {

            for (UpdateTaskStatus status : UpdateTaskStatus.values()) {

                switch (status) {

                    default:
                        put(status, fragment);
                        break;

                }

            }

        }

    }

    public UpdateService getUpdateService() {

        return updateService;

    }

    public void setUpdateService(UpdateService updateService) {

        this.updateService = updateService;

    }

    /**
     * Function to start the updating process.
     *
     * @param aResponse Response containing the information where to download and how to update the gateway
     */
    private void startApplyingUpdate(UpdateInfoResponse aResponse) {

        // The id and response are recorded before the service starts, so the getters return them
        // once status broadcasts arrive.
        setCurrentlyInstallingUpdateId(aResponse.getId());
        setFirmwareResponseToInstall(aResponse);
        // Needs updateService, so this runs only from the service connection after binding.
        updateService.startUpdating(aResponse);

    }

    public void restart() {

        // Launches the main screen and finishes this task's activities of the same affinity, so
        // back cannot return to the update.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finishAffinity();

    }

    /**
     * Request a new handshake for the gateway to check if update is successful
     */
    private void getHandshakeAfterUpdate() {

        GatewayConnection conn = App.getInstance().getGatewayConnection();
        if (conn != null) {

            LinkRequestHandler.requestHandshake(conn,
                    // Success
                    new Response.Listener<HandshakeModel>() {
                        @Override
                        public void onResponse(HandshakeModel response) {

                            Log.d(TAG, "response Handshake");
                            // The new handshake is stored on the connection before the restart, so
                            // the restarted app reads it.
                            conn.setHandshake(response);
                            restart();

                        }
                    },
                    // Error
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.d(TAG, "Server Error, request Handshake is failed");
                            // The failure leaves the activity on screen with a retry dialog
                            // instead of restarting.
                            showErrorDialog();

                        }
                    }
            );

        }

    }

    /**
     * Show a dialog to inform the user that the handshake is failed
     */
    private void showErrorDialog() {

        // Stored in errorDialog, so onPause dismisses it and onResume shows it again; it cannot be
        // cancelled, so retry is its only way out.
        errorDialog = new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.dialog_title_setup_link_server_error)
                .content(R.string.dialog_update_link_handshake_error)
                .cancelable(false)
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Each retry sends a new handshake request; success restarts the app and
                        // failure builds a fresh dialog.
                        getHandshakeAfterUpdate();

                    }
                })
                .show();

    }

}
