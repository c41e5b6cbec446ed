/*
 * Runs the setup step that waits for a scanned Link to come online, ties it to the online account
 * and checks its handshake, as a small state machine driven on the main thread. onResume schedules
 * Initial and then Searching, which starts a background SearchTask that polls the verify and
 * linked requests; the task's result moves the machine to Adding or NotFound. Adding logs the Link
 * in and rebuilds the App's gateway connection, Handshake then fetches the Link's handshake, and
 * Found moves on after a pause if the API version is high enough. The fields state, task and
 * screenVisible are shared by these steps and the network callbacks, and onPause enters Canceled,
 * which flags the running task so its result does not move the machine forward.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkSetupResponse;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkVerifyResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.ISetupHandler;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

/**
 * The fragment is its own click listener: a click restarts the flow through Initial and Searching,
 * like onResume but after 10 ms instead of 300 ms.
 */
public class SetupFlowFragmentLinkOnlineChecker extends BaseSetupFlowFragment implements View.OnClickListener {
    // /////////////
    // Constants //
    // /////////////

    private static final String TAG = SetupFlowFragmentLinkOnlineChecker.class.getSimpleName();

    /**
     * Used three ways: the wait from Initial to Searching, the minimum gap between request starts
     * inside SearchTask, and the pause in Found before going to the next step.
     */
    private static final int CONNECT_DELAY_DURATION = 2000;

    /**
     * Attempt budget for SearchTask, also the divisor of the progress step (80 / 7 per attempt).
     */
    private static final int MAX_ATTEMPTS = 7;

    /**
     * Upper bound, in ms, for each future wait in SearchTask; after an ExecutionException the task
     * also waits until this much time has passed since the request started.
     */
    private static final int ATTEMPT_TIMEOUT_DURATION = 6000;

    /**
     * SearchTask sleeps one tenth of this, 200 ms, at the end of each loop pass.
     */
    private static final int BAR_ANIMATION_DEFAULT_LENGTH = 2000;

    private static final int MAX_CONNECT_DURATION = 1000 * 60;

    /**
     * Bundle key set to true on the completed fragment's arguments by showCompletedFragment.
     */
    public static final String SETUP_LINK_ID = "setup_link_id";

    // //////////////
    // Properties //
    // //////////////

    private MaterialProgressBar spinner;

    /**
     * Created by showLongConnectPopup and dismissed when the machine enters Canceled.
     */
    private MaterialDialog longConnectPopup;

    /**
     * Checked before building the retry dialog; while it is true no dialog is shown.
     */
    private boolean shownLongConnectPopup = false;

    /**
     * Current step of the machine; null until the first Initial is entered, and read at run time
     * by the runnables that updateView posts.
     */
    private State state = null;

    /**
     * Most recently started SearchTask; onPostExecute compares itself with this field to tell
     * whether a newer task has replaced it.
     */
    private SearchTask task = null;

    /**
     * Shared main-thread handler for delayed enterState calls and setInitialScreenState, so
     * onPause can drop all of them at once; the Found and updateView runnables use separate
     * handlers and are not dropped.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set once the update screen has been opened for a low API version, so a later handshake with
	 * the same version goes on to the configured or Found branch instead of reopening it.
	 */
	private boolean openedUpdate;

    /**
     * Success listener for the Adding login request; its error listener is errorHandler, not this
     * object's own onErrorResponse.
     */
    private Response.Listener<LinkSetupResponse> requestHandler = new RequestHandler();

    private Response.ErrorListener errorHandler = new ErrorHandler();

    /**
     * One object serves as both success and error listener for the handshake request.
     */
    private HandshakeListener handshakeListener = new HandshakeListener();

    // /////////////////
    // Design patter //
    // /////////////////

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is only inflated here; the search is started from onResume, not from creation.
        View view = inflater.inflate(R.layout.fragment_setup_link_online_checker, container, false);

        spinner = (MaterialProgressBar) view.findViewById(R.id.progressSpinner);

        Log.d(TAG, "onCreate View check activity : " + this.getActivity() + " , " + this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts Initial after 300 ms, and Searching 2000 ms after that, so a search starts about
        // 2.3 s after the screen resumes.
        setInitialScreenState(300);

        toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);

		spinner.setVisibility(View.VISIBLE);

		// Network callbacks check this flag and drop their results while the screen is paused.
		screenVisible = true;

        Log.d(TAG, "on Resume check activity : " + this.getActivity() + " , " + this);
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");

        // Drops pending delayed starts; onResume posts them again.
        delayHandler.removeCallbacksAndMessages(null);

        // Canceled dismisses the retry dialog and flags the running task; onResume starts a new
        // search.
        enterState(State.Canceled);

        screenVisible = false;
    }

     /**
      * True between onResume and onPause; RequestHandler, ErrorHandler and HandshakeListener
      * return early when it is false.
      */
     private boolean screenVisible;

    // /////////////////////////
    // Methods and override  //
    // /////////////////////////

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupOnlineChecker;
    }

    // /////////////////
    // Status Machine //
    // /////////////////

    private void enterState(final State state, int delayTime) {

        // Runs on the main looper after delayTime; the activity check skips the change if the
        // fragment was detached meanwhile.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    enterState(state);
                }
            }
        };

        Handler handler = delayHandler;
        handler.postDelayed(runnable, delayTime);
    }

    /**
     * Records the new state first and then runs the entry action for it; Initial and NotFound have
     * no action of their own and fall through to updateView.
     */
    private void enterState(final State state) {

        State oldState = this.state;
        this.state = state;

        Log.d(TAG, "Enter state " + state + ", oldState is " + oldState);

        // Cancel previous States
        if (oldState == State.Searching && state != State.Searching) {
            Log.d(TAG, "old searching");
            if (task != null) {
                task.setCancel(true);

                Log.d(TAG, "oldState: task cancel");
            }
        }

        // Enter new state
        if (state == State.Searching) {
            Log.d(TAG, "searching");

            // Start searching workcel
            task = new SearchTask();
            // Runs on the thread pool executor, so the long blocking loop does not wait behind
            // other AsyncTasks queued on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Log.d(TAG, "check task : " + task);

        } else if (state == State.Adding) {
            Log.d(TAG, "adding");
            // Define the settings
            final ApplicationSettings settings = App.getInstance().getSettings();

            Log.d(TAG, "check username : " + settings.getUsername());

            // Call the request handler
            EasyOnlineRequestHandler.requestLinkSetupLogin(settings.getUsername(), settings.getHashedPassword(), settings.getGatewayIdentifier(), "Link", requestHandler,
                    errorHandler);
        } else if (state == State.Handshake) {
            Log.d(TAG, "handshake");

            // Uses the GatewayConnection that RequestHandler.onResponse placed in App just before
            // entering this state.
            LinkRequestHandler.requestHandshake(App.getInstance().getGatewayConnection(), handshakeListener, handshakeListener);
        } else if (state == State.Found) {
            Log.d(TAG, "found");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on its own handler, so onPause does not remove it; the isRunning check
                    // stops next() once the activity has stopped.
                    if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isRunning()) {
                        // Example: a handshake with API version 15 only logs here, leaving the
                        // machine in Found with nothing further scheduled.
                        if (App.getInstance().getGatewayConnection().getHandshake().getApiVersion() >= 16) {
                            Log.d(TAG, " going next because State = " + state);
                            next();
                        } else {
                            Log.d(TAG, "Can not go next because the Api version is lower than MINIMUM LINK API VERSION");
                        }
                    }
                }
            };

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runnable, CONNECT_DELAY_DURATION);
        } else if (state == State.Canceled) {
            // Canceled does its clean-up here directly and never reaches updateView.
            if (longConnectPopup != null) {
                longConnectPopup.dismiss();
            }
            if (task != null) {
                task.setCancel(true);
                Log.d(TAG, "canceledState : task cancel");
            }
        } else {
            // Only Initial and NotFound reach this branch.
            Log.d(TAG, "updateView");
            updateView();
        }
    }

    private void updateView() {
        // The runnable reads the state field when it runs, not when it is posted, so the Searching
        // and Canceled branches can run if the state changed in between.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (state == State.Initial) {
                    spinner.setVisibility(View.VISIBLE);
                } else if (state == State.Searching) {
                    spinner.setVisibility(View.VISIBLE);
                } else if (state == State.NotFound) {
                    // NotFound shows the retry dialog; its Retry button restarts the flow.
                    showLongConnectPopup();
                } else if (state == State.Canceled) {
                    if (longConnectPopup != null) {
                        longConnectPopup.dismiss();
                    }
                    if (task != null) {
                        task.setCancel(true);
                        Log.d(TAG, "canceledState : task cancel");
                    }
                }
            }
        };

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    // ////////////
    // Helpers  //
    // ////////////

    private enum State {Initial, Searching, Adding, Handshake, Found, NotFound, Canceled}

    @Override
    public void onClick(View v) {
        // Same restart as onResume, with a 10 ms delay.
        setInitialScreenState(10);
    }

    /**
     * Enters Initial before Searching so that a task still running from a previous search is
     * flagged by the switch away from Searching.
     */
    private void setInitialScreenState(int delayTime) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    enterState(State.Initial);
                    // Example: a Retry while a task is still running flags that task in Initial;
                    // if it ends before the new Searching starts, it is still the current task and
                    // returns the machine to Initial, and once the new task replaces it, its
                    // result is ignored.
                    enterState(State.Searching, CONNECT_DELAY_DURATION);
                }
            }
        };
        Handler handler = delayHandler;
        handler.postDelayed(runnable, delayTime);
    }

    private void dismissPopupsLongConnect() {
        if (longConnectPopup != null) {
            longConnectPopup.dismiss();
        }
    }

    private void showLongConnectPopup() {

        // Skips the dialog when the activity is gone or finishing, since the builder needs a live
        // activity.
        if (!shownLongConnectPopup && getActivity() != null && !getActivity().isFinishing()) {

            // The dialog cannot be cancelled, so Retry is its only button; it calls
            // setInitialScreenState(300) to search again.
            longConnectPopup = new MaterialDialog.Builder(getActivity()).theme(Theme.DARK).backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor)).title(R.string.setup_link_searching_long_dialog_title)
                    .content(R.string.setup_link_searching_long_dialog_msg).cancelable(false).positiveText(R.string.dialog_retry).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            setInitialScreenState(300);
                        }
                    }).show();

        }

    }

    private void showCompletedFragment() {
        // Used when the handshake reports the Link as already configured, skipping the Found step.
        SetupFlowFragmentCompleted showCompletedFragment = new SetupFlowFragmentCompleted();

        Bundle bundle = new Bundle();

        // Mark that the Link was set up from this screen
        bundle.putBoolean(SETUP_LINK_ID, true);

        showCompletedFragment.setArguments(bundle);

        loadFragment(showCompletedFragment);
    }

    // /////////////////////
    // Inner classes    //
    // /////////////////////

    private class SearchTask extends AsyncTask<Void, Float, Boolean> {

        /**
         * Starts at -1 so the first computed value, 20, differs and is published.
         */
        private float oldProgressPercentage = -1;
        private float currentProgressPercentage = 0;
        private long timeSpendMillis = 0;
        private int attempts;
        private long startOfTask = 0;
        private long startOfLastRequestMillis = 0;
        /**
         * Set through setCancel from the main thread and read in onPostExecute.
         */
        boolean cancel;

        /**
         * Loops on a worker thread: on each pass that is more than 2000 ms after the last request
         * start it sends a verify request for the scanned QR code, and on success a linked
         * request, each awaited up to 6000 ms. Returns true once the linked request answers, false
         * when the attempts run out or the linked wait is interrupted.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d("SetupFragmentLinkSearch", "starting task");


            Boolean found = false;

            //Define helpers
            startOfTask = System.currentTimeMillis();

            boolean keepGoing = true;

            while (keepGoing) {

                // Calculate current progress
                timeSpendMillis = System.currentTimeMillis() - startOfTask;
                // Example: with attempts = 3, progress is 20 + 80 / 7 * 3, about 54.3; it rises by
                // about 11.4 per attempt from 20.
                currentProgressPercentage = 20 + (80f / MAX_ATTEMPTS * attempts);

                //Determine if we need to keep going
                keepGoing = attempts < MAX_ATTEMPTS;

                // Determine if we need to send new request
                boolean sendNewRequest = (System.currentTimeMillis() - startOfLastRequestMillis > CONNECT_DELAY_DURATION);

                //Send request if needed
                if (sendNewRequest) {

                    startOfLastRequestMillis = System.currentTimeMillis();

                    // Create new futures for request
                    RequestFuture<LinkVerifyResponse> futureVerify = RequestFuture.newFuture();
                    // If the verify step fails, this request is never sent, so its wait below runs
                    // out after 6000 ms with a TimeoutException; a failed verify therefore costs
                    // one attempt and up to about 12 s.
                    RequestFuture futureLinked = RequestFuture.newFuture();

                    // Perform the actual request of verification
                    if (getActivity() != null && getActivity() instanceof ISetupHandler) {

                        //Clean up
                        String getScannedQRCode = ((ISetupHandler) getActivity()).getScannedQRCode();

                        Log.d(TAG, "QR code is: " + getScannedQRCode);

                        EasyOnlineRequestHandler.requestLinkVerify(getScannedQRCode, futureVerify, futureVerify);
                    }

                    // Wait 6 seconds for the verification response
                    try {
                        LinkVerifyResponse linkVerifyResponse = futureVerify.get(ATTEMPT_TIMEOUT_DURATION, TimeUnit.MILLISECONDS);

                        Log.d(TAG, "LINK VERIFY RESPONSE: " + linkVerifyResponse);

                        // Get the link from the link id response
                        getSetupHandler().setIdentifier(linkVerifyResponse.getIdentifier());

                        // Save the gateway link id to associate it with the online account
                        App.getInstance().getSettings().setGatewayIdentifier(getSetupHandler().getIdentifier());

                        // Store the settings.
                        App.getInstance().getSettings().storeSettings();

                        // Perform the request to link the link to the online account
                        EasyOnlineRequestHandler.requestLinkLinked(getSetupHandler().getIdentifier(), futureLinked, futureLinked);
                    } catch (Exception e) {
                        Log.d(TAG, "ERROR TO REQUEST LINK VERIFY");
                    }

                    // Wait for 6 seconds maximum
                    try {
                        // Counted before the wait, so a failed or timed-out attempt still uses up
                        // one of the seven.
                        attempts++;


                        // Wait for response from the linked frank
                        futureLinked.get(ATTEMPT_TIMEOUT_DURATION, TimeUnit.MILLISECONDS);

                        // Success ends the loop after this pass finishes its sleep and progress
                        // update.
                        keepGoing = false;
                        found = true;
                    } catch (InterruptedException e) {
                        Log.d(TAG, "1/ error InterruptedException while getting link status", e);
                        Log.d(TAG, "error InterruptedException Message : " + e.getMessage());
                        Log.d(TAG, "error InterruptedException Localized Message : " + e.getLocalizedMessage());
                        // An interrupt ends the search with found still false, which leads to
                        // NotFound unless the task was flagged.
                        keepGoing = false;
                    } catch (ExecutionException e) {
                        if (getActivity() != null && getActivity() instanceof ISetupHandler) {
                            Log.d(TAG, "Verify code = " + ((ISetupHandler) getActivity()).getScannedQRCode());
                        }
                        Log.d(TAG, "2/ error ExecutionException while getting link status", e);
                        Log.d(TAG, "error ExecutionException Message : " + e.getMessage());
                        Log.d(TAG, "error ExecutionException Localized Message : " + e.getLocalizedMessage());
                        // Example: a request started at t and failing at t + 1500 ms sleeps 4500
                        // ms, so the next attempt starts no sooner than 6 s after this one.
                        long sleepTime = startOfLastRequestMillis + ATTEMPT_TIMEOUT_DURATION - System.currentTimeMillis();
                        if (sleepTime > 0) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e1) {
                                Log.d(TAG, "3/ error InterruptedException 2 while getting link status", e1);
                                Log.d(TAG, "error InterruptedException 2 Message : " + e1.getMessage());
                                Log.d(TAG, "error InterruptedException 2 Localized Message : " + e1.getLocalizedMessage());
                            }
                        }
                    } catch (TimeoutException e) {
                        Log.d(TAG, "4/ error TimeoutException while getting link status", e);
                        Log.d(TAG, "error TimeoutException Message : " + e.getMessage());
                        Log.d(TAG, "error TimeoutException Localized Message : " + e.getLocalizedMessage());
                    }
                }

                // Wait for a bit after trying
                try {
                    // Also runs on passes that send nothing, giving a 200 ms tick between checks
                    // of the request gap.
                    Thread.sleep(BAR_ANIMATION_DEFAULT_LENGTH / 10);
                } catch (InterruptedException e1) {
                    Log.d(TAG, "5/ error InterruptedException while getting link status", e1);
                    Log.d(TAG, "error InterruptedException Message : " + e1.getMessage());
                    Log.d(TAG, "error InterruptedException Localized Message : " + e1.getLocalizedMessage());
                }

                //Determine if progress needs updating
                if (oldProgressPercentage != currentProgressPercentage) {
                    oldProgressPercentage = currentProgressPercentage;
                    publishProgress(currentProgressPercentage);
                }

            }

            // Return the result



            return found;
        }

        @Override
        protected void onPreExecute() {
            //Clean up
            cancel = false;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d(TAG, "Ending task");

            Log.d(TAG, "cancelled is =" + isCancelled());

            // A flagged task that is still the current one returns to Initial, whatever the
            // result, instead of going on to Adding or NotFound.
            if (!isCancelled() && !isCancel()) {
                // true means the linked request answered; the machine then logs the Link in to the
                // account.
                if (result) {
                    enterState(State.Adding);
                } else {
                    enterState(State.NotFound);
                }
            } else if (task == this) {
                enterState(State.Initial);
            }

        }

        public boolean isCancel() {
            return cancel;
        }

        /**
         * onPreExecute resets this flag to false when the task is started.
         */
        public void setCancel(boolean cancel) {
            this.cancel = cancel;

        }
    }

    /**
     * Success handler for the Adding login: it stores the endpoint and identifier from the
     * response, rebuilds the App's gateway connection and moves to Handshake.
     */
    private class RequestHandler implements com.android.volley.Response.Listener<LinkSetupResponse>, com.android.volley.Response.ErrorListener {

        @Override
        public void onResponse(LinkSetupResponse response) {
            // Close old popup if there
            dismissPopups();

            // The popups are dismissed first, but settings and state change only while the screen
            // is visible.
            if (!screenVisible) {
                return;
            }

            // Initiate application settings object
            ApplicationSettings settings = App.getInstance().getSettings();

            // Set username, password, endpoint and link identifier
            settings.setUsername(settings.getUsername());
            settings.setHashedPassword(settings.getHashedPassword());
            // The endpoint and identifier from the login response replace the stored values before
            // the settings are saved.
            settings.setEndPoint(response.getEndpoint());
            settings.setUserLoggedOut(false);

            settings.setGatewayIdentifier(response.getIdentifier());

            // Store the settings.
            settings.storeSettings();


            // Reinstantize the GatewayConnection..
            App.getInstance().setGatewayConnection(new GatewayConnection(settings.getUsername(), settings.getHashedPassword(), response.getIdentifier(), response.getEndpoint(), response.getToken()));


            //Move to the next stage
            enterState(State.Handshake);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Close old popup if there
            dismissPopups();


            if (!screenVisible) {
                return;
            }

            // Get status code from here.
            if (error != null && error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;

                // Get status code here
                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    showError(getString(R.string.dialog_title_setup_link_not_found), getString(R.string.dialog_message_setup_link_not_found));
                } else if (statusCode == 401) {
                    showError(getString(R.string.dialog_title_setup_link_unauthorized), getString(R.string.dialog_message_setup_link_unauthorized));
                } else if (statusCode == 412) {
                    showError(getString(R.string.dialog_title_setup_link_precondition_failed), getString(R.string.dialog_message_setup_link_precondition_failed));
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                } else if (statusCode == 503) {
                    showError(getString(R.string.dialog_title_setup_link_service_not_available), getString(R.string.dialog_message_setup_link_service_not_available));
                }
            } else {
                // Without a network response no status code exists, so the connection error dialog
                // is shown.
                showError(getString(R.string.dialog_internet_connection_error), getString(R.string.dialog_internet_connection_error_msg));
            }


        }
    }

    /**
     * Error listener for the Adding login request: known status codes show a matching error dialog
     * and other codes move the machine to NotFound.
     */
    private class ErrorHandler implements com.android.volley.Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Close old popup if there
            dismissPopups();

            if (!screenVisible) {
                return;
            }

            // Get status code from here.
            if (error != null && error.networkResponse != null) {
                // Status codes not listed below move to NotFound, which shows the retry dialog.
                int statusCode = error.networkResponse.statusCode;

                // Get status code here
                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    showError(getString(R.string.dialog_title_setup_link_not_found), getString(R.string.dialog_message_setup_link_not_found));
                } else if (statusCode == 401) {
                    showError(getString(R.string.dialog_title_setup_link_unauthorized), getString(R.string.dialog_message_setup_link_unauthorized));
                } else if (statusCode == 412) {
                    showError(getString(R.string.dialog_title_setup_link_precondition_failed), getString(R.string.dialog_message_setup_link_precondition_failed));
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                } else if (statusCode == 503) {
                    showError(getString(R.string.dialog_title_setup_link_service_not_available), getString(R.string.dialog_message_setup_link_service_not_available));
                } else {
                    enterState(State.NotFound);
                }
            } else {
                // A Volley error without a network response is treated as a connection problem
                // rather than as NotFound.
                showError(getString(R.string.dialog_internet_connection_error), getString(R.string.dialog_internet_connection_error_msg));
            }
        }

    }

    /**
     * Handles the reply to the Handshake state's request; success picks update, completed or
     * Found, and any error leads to NotFound.
     */
    private class HandshakeListener implements com.android.volley.Response.ErrorListener, Response.Listener<HandshakeModel> {

        /**
         * Stores the handshake on the App's gateway connection and, after whichever branch runs,
         * on the SetupFlowActivity. Example: API version 15 with openedUpdate false opens the
         * update screen; the same version later falls through to the configured check.
         */
        @Override
        public void onResponse(HandshakeModel response) {

            if (!screenVisible) {
                return;
            }

            Log.d(TAG, "check version : " + response.getApiVersion() + " , " + response.getVersion());

            // Apply this to the local gateway connection
            App.getInstance().getGatewayConnection().setHandshake(response);


			// Version 16 is the same threshold Found checks before calling next().
			if (response.getApiVersion() < 16 && !openedUpdate) {
				openedUpdate = true;

				Log.d(TAG, "update firmware ");

				if (getActivity() instanceof SetupFlowActivity) {
					((SetupFlowActivity) getActivity()).openUpdate();
				}

			} else if (response.isConfigured()) {
                Log.d(TAG, "configured");

                // An already configured Link skips Found and goes straight to the completed
                // screen.
                showCompletedFragment();
            } else {
                // Send a Custom answers event of the Handshake response.
                if (Fabric.isInitialized() && getActivity() instanceof SetupFlowActivity) {
                    Log.d(TAG, "check response handshake: " + response);

                    // Log the event
                    Answers.getInstance().logCustom(new CustomEvent("setupOnlineCheckerResponse").putCustomAttribute("handshake", "" + response).putCustomAttribute("configured", "false").putCustomAttribute("link", ((SetupFlowActivity) getActivity()).getIdentifier()));
                }

                Log.d(TAG, "go to set Link name");

                //   Details aren't set, to set it
                enterState(State.Found);
            }

            // Store the handshake at the setup activity
            if (getActivity() instanceof SetupFlowActivity) {
                ((SetupFlowActivity) getActivity()).setHandshake(response);
                Log.d(TAG, "check response handshake: " + response);
            }
        }

        /**
         * The status code is only logged; every handshake error, with or without a network
         * response, moves to NotFound and its retry dialog.
         */
        @Override
        public void onErrorResponse(VolleyError error) {

            if (!screenVisible) {
                return;
            }

            if (error != null && error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;

                // Log
                Log.d(TAG, "check Handshake error : " + statusCode);
            }

            enterState(State.NotFound);

        }

	}

}
