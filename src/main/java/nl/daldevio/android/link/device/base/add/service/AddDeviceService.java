/*
 * Bound service that runs a DeviceConnectTask against the app's gateway connection and caches its
 * outcome so clients can ask for it later. A bound client calls serviceStartRequest. After a
 * one-second delay, that call registers ConnectingReceiver for the task's started, error and
 * completed broadcasts and launches a fresh task. ConnectingReceiver stores the latest result,
 * error or started intent in fields, and a local "sending_request" broadcast handled by
 * ReceiveRequest replays whichever is set under this service's own action names.
 * serviceStopRequest, also run from onDestroy, drops the pending start, the task receiver and the
 * task.
 */
package nl.daldevio.android.link.device.base.add.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.interfaces.IPairListener;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class AddDeviceService extends Service {
    private static final String TAG = AddDeviceService.class.getSimpleName();

    /**
     * Handed to every binding client; getService returns this instance so clients call its public
     * methods directly.
     */
    private final IBinder binder = new AddDeviceBinder();

    private DeviceConnectTask task;

    /**
     * Main-looper handler, so the delayed start runs on the main thread and
     * removeCallbacksAndMessages in serviceStopRequest can cancel it before it runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IPairListener pairListener;
    protected ReceiveRequest receiveRequest;
    protected ConnectingReceiver connectingReceiver;

    protected String value="";

    /**
     * Cached outcome of the current task, written by ConnectingReceiver and cleared on each start;
     * ReceiveRequest checks them in the order device, error, started intent.
     */
    private DeviceModel deviceValue;
    private VolleyError errorValue;
    private Intent intentValue;

    /**
     * Action names used when replaying cached outcomes, distinct from the task's own action
     * strings.
     */
    public static final String DEVICE_CONNECT_COMPLETED = "device_connect_completed";
    public static final String DEVICE_CONNECT_ERROR = "device_connect_error";
    public static final String DEVICE_CONNECT_STARTED = "device_connect_started";

    @Override
    public void onCreate() {
        Log.d(TAG, "Create");
        super.onCreate();

        // The request receiver lives for the whole service lifetime and is unregistered in
        // onDestroy.
        registerReceiverRequest();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "StartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; no work starts
        // here, only through serviceStartRequest.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroy");
        unregisterReceiverRequest();
        // Cancels any pending delayed start and the running task so neither outlives the service.
        serviceStopRequest();
        stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "Unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "Rebind");
        super.onRebind(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        Log.d(TAG, "Stop Service");

        // cancel(true) may interrupt the task's thread, which ends its retry loop; the task then
        // sends an error broadcast if no device was connected.
        if (task != null) {
            task.cancel(true);
        }

        stopSelf();

        return super.stopService(name);
    }

    public void serviceStartRequest(final String deviceType) {

        // Runs after 1000 ms; a second call within that second queues a second start, and each run
        // replaces the previous receiver and task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getApplicationContext() != null) {
                    // Unregisters the receiver from any earlier start so outcomes from an old task
                    // are not recorded; failures, such as a receiver that was never registered,
                    // are ignored.
                    if (connectingReceiver != null) {
                        try {
                            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(connectingReceiver);
                        } catch (Exception e) {

                        }
                    }
                    // Old outcomes are cleared before the new task starts so a replay cannot
                    // report a previous attempt.
                    deviceValue = null;
                    errorValue = null;
                    intentValue = null;
                    connectingReceiver = new ConnectingReceiver();
                    // One receiver under three filters, so it sees the started, error and
                    // completed broadcasts of the task.
                    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(connectingReceiver,
                            new IntentFilter(DeviceConnectTask.BROADCAST_DEVICE_CONNECT_COMPLETED));
                    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(connectingReceiver,
                            new IntentFilter(DeviceConnectTask.BROADCAST_DEVICE_CONNECT_ERROR));
                    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(connectingReceiver,
                            new IntentFilter(DeviceConnectTask.BROADCAST_DEVICE_CONNECT_STARTED));

                    if (task != null) {
                        task.cancel(true);
                    }

                    // true makes the task keep retrying until it connects or is cancelled.
                    task = new DeviceConnectTask(deviceType,
                            App.getInstance().getGatewayConnection(), true);
                    task.execute();
                }
            }
        }, 1000);
    }

    public void serviceStopRequest() {
        // Passing null removes every pending message and callback, including a queued start.
        handler.removeCallbacksAndMessages(null);

        try {
            // the receiver was registered with the application context's LocalBroadcastManager
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(connectingReceiver);
        } catch (Exception e) {

        }

        if (task != null) {
            task.cancel(true);
        }
    }


    public void registerReceiverRequest() {
        if (getApplicationContext() != null) {
            receiveRequest = new ReceiveRequest();
            // Listens for the fixed action string that clients send to ask for the cached outcome.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiveRequest, new IntentFilter("sending_request"));
        }
    }

    public void unregisterReceiverRequest() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveRequest);
    }

    private void showSuccessfulBroadcast() {
        Toast.makeText(this, "Broadcast Successful!!!", Toast.LENGTH_LONG).show();
    }

    public class ReceiveRequest extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("sending_request".equals(intent.getAction())) {
                String data = intent.getStringExtra("request");
                // The request extra is stored and logged but does not change which outcome is
                // sent.
                value = data;

                Log.d(TAG, "receive the " + value);

                // A connected device wins over an error, and an error over a mere start: e.g. if
                // both deviceValue and errorValue are set, only DEVICE_CONNECT_COMPLETED is sent.
                // The incoming intent itself is reused as the reply and keeps its extras.
                if(deviceValue != null) {
                    intent.setAction(DEVICE_CONNECT_COMPLETED);
                    intent.putExtra("data", deviceValue);
                    Log.d(TAG, "send deviceValue : " + deviceValue);
                    intent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(AddDeviceService.this).sendBroadcast(intent);

                } else if(errorValue != null) {
                    intent.setAction(DEVICE_CONNECT_ERROR);
                    intent.putExtra("errors", errorValue);
                    Log.d(TAG, "send errorValue : " + errorValue);
                    intent.setPackage(getPackageName());
                    LocalBroadcastManager.getInstance(AddDeviceService.this).sendBroadcast(intent);

                } else if(intentValue != null) {
                    // Replays the stored started intent from the task under this service's own
                    // started action; when nothing is cached, no reply is sent at all.
                    intentValue.setAction(DEVICE_CONNECT_STARTED);
                    intentValue.setPackage(getPackageName());

                    LocalBroadcastManager.getInstance(AddDeviceService.this).sendBroadcast(intentValue);
                }

            }
        }
    }

    public class AddDeviceBinder extends Binder {
        public AddDeviceService getService() {
            return AddDeviceService.this;
        }
    }

    public class ConnectingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the latest of each kind is kept; a later error overwrites an earlier one while
            // the task retries.
            if (DeviceConnectTask.BROADCAST_DEVICE_CONNECT_COMPLETED.equals(intent.getAction())) {
                deviceValue = (DeviceModel) intent.getSerializableExtra("result");
                Log.d(TAG, "result is " + deviceValue);

            } else if (DeviceConnectTask.BROADCAST_DEVICE_CONNECT_ERROR.equals(intent.getAction())) {
                errorValue = (VolleyError) intent.getSerializableExtra("error");

            } else if (DeviceConnectTask.BROADCAST_DEVICE_CONNECT_STARTED.equals(intent.getAction())) {
                // The whole started intent is kept and is later resent with only its action and
                // package changed.
                intentValue = intent;
            }
        }
    }
}
