/*
 * Abstract base for the pairing step, which binds to AddDeviceService while the fragment is
 * resumed and forwards the service's local broadcasts to the abstract hooks that subclasses
 * implement. onResume binds with BIND_AUTO_CREATE, starts a one-second repeating SENDING_REQUEST
 * broadcast and registers DataReceiver for the completed, error and started actions. onPause
 * undoes the last two and calls the service's onUnbind, but the binding itself is released only in
 * onDestroyView or onDestroy, which also ask the service to stop. The top back action opens a
 * confirm dialog: yes shows a progress dialog and finishes the activity after 1.5 s with a result,
 * and no asks the service to start again.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.device.base.add.interfaces.IPairListener;
import nl.daldevio.android.link.device.base.add.service.AddDeviceService;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public abstract class AddDeviceFragment extends BaseAddDeviceFragment
{
    // Property(ies)
    protected final static String TAG = AddDeviceFragment.class.getSimpleName();
    /**
     * Action of the local broadcast that sendingRequest repeats every second while the fragment is
     * resumed.
     */
    public static final String SENDING_REQUEST = "sending_request";
    /**
     * Set in onServiceConnected and left as is by onServiceDisconnected, so a non-null value means
     * a connection has happened at least once, not that one is live now.
     */
    private AddDeviceService addDeviceService;
    /**
     * Rebuilt on each onResume and passed to the service's onRebind, onUnbind and stopService
     * calls.
     */
    private Intent intentService;
    /**
     * Host activity when it implements IPairListener, otherwise null, so subclasses check it
     * before use.
     */
    protected IPairListener pairListener;
    protected DataReceiver dataReceiver;
    protected boolean skipOnNextError = false;
    /**
     * True between onServiceConnected and either onServiceDisconnected or disconnectService.
     */
    private boolean bind = false;
    /**
     * True once bindService has been called, and reset by disconnectService, so unbindService runs
     * once per bind even though both onDestroyView and onDestroy try it.
     */
    private boolean bindCalled = false;
    /**
     * Progress dialog built by showSkipDialog and dismissed by delaySkipDialog.
     */
    protected MaterialDialog skipDialog;

    // Method(s) Abstract
    public abstract void onDevicePaired(DeviceModel deviceModel);
    /**
     * Called from DataReceiver with the VolleyError read from the "errors" extra, which is null if
     * the extra is absent.
     */
    public abstract void onDeviceConnectError(VolleyError error);
    public abstract void onStartConnecting();
    /**
     * Passed to serviceStartRequest on each connection and again when the user declines to cancel.
     */
    public abstract String getDeviceTypeName();

    // Service connection
    ServiceConnection addDeviceServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast holds only for the binder returned by AddDeviceService, which is the
            // service bound in onResume.
            AddDeviceService.AddDeviceBinder binder = (AddDeviceService.AddDeviceBinder) service;

            addDeviceService = binder.getService();
            // The start request goes out on every connection, so each rebinding after a new resume
            // starts it again.
            addDeviceService.serviceStartRequest(getDeviceTypeName());
            bind = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Only the flag is cleared; addDeviceService keeps its old reference.
            bind = false;
        }
    };

    /**
     * Posted by onTopBackClicked to stop the service one second later.
     */
    protected Runnable serviceStopDelay = new Runnable()
    {
        @Override
        public void run()
        {
            serviceStop();
        }
    };

    // Periodic request broadcast
    private Handler handler = new Handler();
    /**
     * Repeats itself every 1000 ms while the fragment is attached; it ends when getActivity
     * returns null or when onPause removes it.
     */
    private Runnable sendingRequest = new Runnable()
    {
        @Override
        public void run()
        {
            if (getActivity() != null)
            {
                Intent intent = new Intent(SENDING_REQUEST);
                intent.putExtra("request", "'request'");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                Log.d(TAG, "sending Request");

                // Re-posts on the current handler field, which sendingRequestHandler replaces on
                // each resume, so onPause's removeCallbacks targets the handler in use.
                handler.postDelayed(this, 1000L);
            }
        }
    };

    // Method(s) Override
    @Override
    public void onAttach(Context context)
    {
        // Both onAttach overloads set the listener, so it is set whichever one the framework
        // calls; setting it twice stores the same object.
        super.onAttach(context);

        setPairListener(context);
    }

    // Method(s) Override
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        setPairListener(activity);
    }

    // Method(s) Override
    @Override
    public void onResume()
    {
        Log.d(TAG,"Resume");
        super.onResume();

        // Binding is asynchronous, so addDeviceService stays null until onServiceConnected runs
        // after this method returns.
        intentService = new Intent(getActivity(), AddDeviceService.class);
        getActivity().bindService(intentService, addDeviceServiceConnection, Context.BIND_AUTO_CREATE);
        bindCalled = true;

        // First broadcast goes out one second after resume.
        sendingRequestHandler();
        // On the first resume this does nothing, because the connection callback has not yet set
        // addDeviceService; on later resumes it uses the reference from an earlier connection.
        serviceRebind();
        receivingData();
    }

    // Method(s) Override
    @Override
    public void onPause()
    {
        Log.d(TAG,"Pause");
        super.onPause();

        // Calls the service's own onUnbind directly, not unbindService, so the binding made in
        // onResume stays in place until disconnectService.
        serviceUnbind();
        stopReceivingData();

        // Stops the repeating broadcast; without this it would keep firing while paused, as long
        // as the activity is attached.
        handler.removeCallbacks(sendingRequest);
    }

    // Method(s) Override
    @Override
    public void onDestroyView()
    {
        Log.d(TAG,"Destroy View");
        super.onDestroyView();

        // When both onDestroyView and onDestroy run, the second disconnectService only logs,
        // because bindCalled is already false.
        disconnectService();
        // Runs whenever addDeviceService was ever set, so the stop can be requested from both
        // destroy callbacks.
        serviceStop();
    }

    // Method(s) Override
    @Override
    public void onDestroy()
    {
        Log.d(TAG,"Destroy");
        super.onDestroy();

        // Same teardown as onDestroyView, for when the fragment is destroyed.
        disconnectService();
        serviceStop();
    }

    // Method(s) Private
    private void setPairListener(Context context)
    {
        // Any other context leaves pairListener unchanged.
        if (context instanceof IPairListener)
        {
            pairListener = (IPairListener) context;
        }
    }

    // Method(s) Override
    @Override
    public void onTopBackClicked()
    {
        // Stop the service after 1000 milliseconds
        new Handler().postDelayed(serviceStopDelay, 1000L);

        // The delayed stop is posted before the dialog opens, and neither dialog answer removes
        // it.
        cancelPairing();
    }


    // Method(s) Public
    public void receivingData()
    {
        // Create the DataReceiver depends on activity is not null
        if (getActivity() != null)
        {
            // Listen for the service's broadcasts
            dataReceiver = new DataReceiver();

            // Set filter for broadcast
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, new IntentFilter("device_connect_completed"));
            // One receiver is registered under three filters, and a single unregisterReceiver in
            // stopReceivingData removes all of them.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, new IntentFilter("device_connect_error"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, new IntentFilter("device_connect_started"));
        }
    }

    // Method(s) Public
    public void stopReceivingData()
    {
        // Unregisters only when attached; the receiver from receivingData stays registered if the
        // activity is already gone.
        if (getActivity() != null)
        {
            // Stop Service's broadcast
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
        }
    }


    /**
     * Dispatches on the intent action; LocalBroadcastManager delivers on the main thread, so the
     * hooks may touch views.
     */
    public class DataReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcast for complete connected the device
            if ("device_connect_completed".equals(intent.getAction()))
            {
                // Get the deviceModel
                DeviceModel deviceModel = (DeviceModel) intent.getSerializableExtra("data");

                // onDevicePaired
                onDevicePaired(deviceModel);

                // show deviceModel
                Log.d(TAG, "data is : " + deviceModel);
            }
            // Broadcast for connected the device error
            else if ("device_connect_error".equals(intent.getAction()))
            {
                // Get the volleyError
                VolleyError volleyError = (VolleyError) intent.getSerializableExtra("errors");

                // onDeviceConnectError
                onDeviceConnectError(volleyError);

                // show volleyError
                Log.d(TAG, "device connect error : " + volleyError);
            }
            else if ("device_connect_started".equals((intent.getAction())))
            {
                // Carries no extras; subclasses only learn that connecting has begun.
                onStartConnecting();
            }
        }
    }

    /**
     * Asks an already known service instance to treat the new intent as a rebind.
     */
    private void serviceRebind()
    {
        if (addDeviceService != null)
        {
            addDeviceService.onRebind(intentService);
        }
    }

    /**
     * Each resume makes a new main-looper handler and schedules sendingRequest on it.
     */
    private void sendingRequestHandler()
    {
        handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(sendingRequest, 1000L);
    }

    /**
     * Does nothing before the first connection, since addDeviceService is still null then.
     */
    private void serviceUnbind()
    {
        if (addDeviceService != null)
        {
            addDeviceService.onUnbind(intentService);

            Log.d(TAG, "service unbind");
        }
    }

    /**
     * unbindService on a connection that is not bound throws IllegalArgumentException, which the
     * bindCalled check avoids on repeated calls.
     */
    private void disconnectService()
    {
        if (bindCalled && getActivity() != null)
        {
            Log.d(TAG, "disconnect Service");
            getActivity().unbindService(addDeviceServiceConnection);
            bind = false;
            bindCalled = false;
        }
        else
        {
            Log.d(TAG, "CAN NOT disconnect Service");
        }
    }

    /**
     * Requests the stop through the service instance with the intent from the last resume.
     */
    private void serviceStop()
    {
        if (addDeviceService != null)
        {
            addDeviceService.stopService(intentService);

            Log.d(TAG, "service stop");
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must answer yes or no.
     */
    protected void cancelPairing()
    {
        if (getActivity() != null)
        {
            new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.setup_device_cancel_dialog_title)
                .content(R.string.setup_device_cancel_dialog_description)
                .positiveText(R.string.dialog_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        //cancel pairing
                        dialog.dismiss();
                        // The progress dialog stays up for 1500 ms before delaySkipDialog
                        // dismisses it and finishes the activity.
                        showSkipDialog();
                        new Handler().postDelayed(delaySkipDialog, 1500L);
                        ((AddDeviceActivity)getActivity()).setCancel(true);
                        // Assumes the host is an AddDeviceActivity, as does the setCancel call
                        // above, otherwise the cast throws ClassCastException.
                        Log.d(TAG,"check cancel value in pairing fragment : " + ((AddDeviceActivity) getActivity()).isCancel());
                    }
                })
                .negativeText(R.string.dialog_no)
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        // Stop cancel pairing

                        dialog.dismiss();
                        // Declining the cancel re-sends the start request, provided a connection
                        // has ever been made.
                        if (addDeviceService != null)
                        {
                            addDeviceService.serviceStartRequest(getDeviceTypeName());
                        }
                    }
                })
                .cancelable(false)
                .show();
        }
    }

    /**
     * Relies on showSkipDialog having set skipDialog; both are guarded by the same getActivity
     * check.
     */
    protected Runnable delaySkipDialog = new Runnable()
    {
        @Override
        public void run()
        {
            if (getActivity() != null)
            {
                skipDialog.dismiss();
                // Stores the result before finish so the caller receives the complete and cancel
                // flags.
                setResult(true);
                getActivity().finish();
            }
        }
    };

    /**
     * Builds an indeterminate progress spinner with a fixed message that the user cannot dismiss.
     */
    protected void showSkipDialog()
    {
        if (getActivity() != null)
        {
            skipDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true, 100)
                    .content(R.string.device_add_cancel_message)
                    .cancelable(false)
                    .build();
            skipDialog.show();
        }
    }

    /**
     * Copies the activity's complete and cancel flags into the result extras and always reports
     * RESULT_OK; the cancel flag is true after the yes answer in cancelPairing.
     */
    private void setResult(boolean bool)
    {
        if (getActivity() != null)
        {
            Log.d(TAG,"check complete value in pairing fragment : "+((AddDeviceActivity)getActivity()).isComplete());
            Log.d(TAG,"check cancel value in pairing fragment : "+((AddDeviceActivity)getActivity()).isCancel());

            Intent intent = new Intent();
            // Read back by the caller under these two keys.
            intent.putExtra("add_device_package_complete", ((AddDeviceActivity)getActivity()).isComplete());
            intent.putExtra("add_device_package_cancel", ((AddDeviceActivity)getActivity()).isCancel());

            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }
}
