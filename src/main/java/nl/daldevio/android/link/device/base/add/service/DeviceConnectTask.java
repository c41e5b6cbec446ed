/*
 * Background task that asks the gateway, through LinkRequestHandler.connectDevice, to connect a
 * device of a given type and reports progress with local broadcasts. doInBackground sends a
 * started broadcast first. When looping is enabled, it repeats the request, waiting up to 40
 * seconds for each answer, until one succeeds or the task is cancelled. Each failure sends an
 * error broadcast and the loop goes on, while a success sends a completed broadcast with the
 * DeviceModel and stops. A cancelled run that never connected ends with one more error carrying a
 * TimeoutError, and ConnectReceiver turns these broadcasts into callbacks.
 */
package nl.daldevio.android.link.device.base.add.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class DeviceConnectTask extends AsyncTask<Void, String, Void> {
    private static final String TAG = DeviceConnectTask.class.getSimpleName();

    /**
     * Action strings of the three broadcasts; ConnectReceiver and AddDeviceService match on these,
     * with the extra "error" for failures and "result" for success.
     */
    public static final String BROADCAST_DEVICE_CONNECT_ERROR =
            "nl.daldevio.type.connect.failed";
    public static final String BROADCAST_DEVICE_CONNECT_COMPLETED =
            "nl.daldevio.type.connect.completed";
    public static final String BROADCAST_DEVICE_CONNECT_STARTED =
            "nl.daldevio.type.connect.started";

    public App app = App.getInstance();
    public String deviceType;
    public GatewayConnection connection;
    private DeviceModel deviceConnectResponse;

    //minimum interval between two consecutive add device requests, 3s
    private static final int MIN_TIME_BETWEEN_REQUESTS = 3000;

    /**
     * Keeps the retry loop running; cleared on success, on cancellation seen after a result, and
     * in onCancelled.
     */
    private boolean doLoop = false;

    public DeviceConnectTask(String deviceType, GatewayConnection connection, boolean cont) {
        this.deviceType = deviceType;
        this.connection = connection;
        // With cont false the loop body never runs: only the started broadcast is sent, plus an
        // error if the task was already cancelled.
        doLoop = cont;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Intent broadCast = new Intent(BROADCAST_DEVICE_CONNECT_STARTED);
        broadCast.setPackage(app.getPackageName());
        LocalBroadcastManager.getInstance(app).sendBroadcast(broadCast);

        // i counts requests sent; the pacing check below is skipped for the first one.
        int i = 0;
        boolean connected = false;
        long lastRequestTime = System.currentTimeMillis();
        while (!isCancelled() && doLoop) {
            Log.d(TAG, "loop: cancelled= " + isCancelled());
            RequestFuture<DeviceModel> future = null;
            try {
                if (i > 0) {
                    //if we're on an iteration > 0, we make sure the
                    //time between 2 consecutive requests is at least 3s
                    if ((System.currentTimeMillis() - lastRequestTime) < MIN_TIME_BETWEEN_REQUESTS) {
                        // Sleeps a full 3000 ms rather than the remainder, then checks again: e.g.
                        // a request that failed 1000 ms after it was sent waits 3000 ms, so the
                        // next one goes out about 4000 ms after the previous one. An interrupt
                        // from cancel(true) lands in the catch below.
                        Thread.sleep(MIN_TIME_BETWEEN_REQUESTS);
                        continue;
                    }
                }
                ++i;
                System.out.println("loop = " + doLoop);

                future = RequestFuture.newFuture();
                String deviceName = getDeviceName(deviceType);

                // The same future serves as both success and error listener, so get below either
                // returns the device or throws with the Volley error as its cause.
                LinkRequestHandler.connectDevice(connection, deviceType, deviceName, future,
                        future);

                //start timer
                lastRequestTime = System.currentTimeMillis();

                // Blocks this background thread for at most 40 s; expiry, an interrupt or a failed
                // request all go to the catch below.
                DeviceModel result = future.get(40L, TimeUnit.SECONDS);
                deviceConnectResponse = result;

                // this is a small window but to avoid concurrency errors
                if (isCancelled()) {
                    // in case we got cancelled when we're executing this part
                    // cancel the future if it is still running
                    if (!future.isCancelled()) {
                        future.cancel(true);
                    }
                    // Even when cancelled at this point, the result is still broadcast below as
                    // completed.
                    doLoop = false;
                }

                Log.d(DeviceConnectTask.class.getSimpleName(), result.toString());
                Intent intent = new Intent(BROADCAST_DEVICE_CONNECT_COMPLETED);
                intent.putExtra("result", result);
                intent.setPackage(app.getPackageName());
                LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                // Success ends the loop and marks the run connected, which suppresses the final
                // cancellation error.
                doLoop = false;
                connected = true;
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // For a failed request the cause is the VolleyError delivered to the future; an
                // interrupted sleep has no cause, so null is what gets broadcast then.
                VolleyError volleyError = (VolleyError) e.getCause();
                //504 is treated like a timeout from the client
                if ((volleyError instanceof TimeoutError) || (volleyError != null && volleyError
                        .networkResponse != null) && volleyError.networkResponse.statusCode == 504) {
                    // Reached for a TimeoutError or for any response with status 504; only the
                    // logging differs from other errors.
                    Log.d("DeviceConnect", "should perform request again");
                    if (volleyError != null && volleyError.networkResponse != null
                            && volleyError.networkResponse.data != null) {
                        Log.d("DeviceConnect", new String(volleyError.networkResponse.data));
                    } else {
                        Log.d("DeviceConnect", "NetWorkResponse.data is NULL");
                    }
                }

                // Every failure, timeout or not, is broadcast and leaves doLoop set, so the loop
                // sends another request unless cancelled.
                Intent intent = new Intent(BROADCAST_DEVICE_CONNECT_ERROR);
                intent.putExtra("error", volleyError);
                intent.setPackage(app.getPackageName());
                LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
            }
        }

        // A cancelled run without a connection reports one final error with a fresh TimeoutError,
        // so listeners get an outcome for every cancelled run.
        if (isCancelled() && !connected){
            Intent intent = new Intent(BROADCAST_DEVICE_CONNECT_ERROR);
            VolleyError volleyError = new TimeoutError();
            intent.putExtra("error", volleyError);
            intent.setPackage(app.getPackageName());
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        }

        return null;
    }

    @Override
    protected void onCancelled(Void aVoid) {
        // Runs on the main thread once doInBackground returns for a cancelled task; the loop
        // itself already stops through isCancelled.
        this.doLoop = false;
        Log.d(TAG, "setting cancelled=" + !doLoop);
        super.onCancelled(aVoid);
    }

    @Override
    protected void onCancelled() {
        this.doLoop = false;
        Log.d(TAG, "setting cancelled=" + !doLoop);
        super.onCancelled();
    }

    private String getDeviceName(String type) {
        App app = App.getInstance();
        // Built on each call; maps the type strings of seven known device types to localized
        // default names.
        Map<String, String> names = new HashMap<>();
        names.put(DeviceTypeEnum.SWLeakDetector.getType(),
                app.getString(R.string.device_name_water_detector));
        names.put(DeviceTypeEnum.SWSmokeDetector.getType(),
                app.getString(R.string.device_name_smoke_detector));
        names.put(DeviceTypeEnum.HWLed2Ch.getType(),
                app.getString(R.string.device_name_led_light_2ch));
        names.put(DeviceTypeEnum.HWLed5Ch.getType(),
                app.getString(R.string.device_name_led_light_5ch));
        names.put(DeviceTypeEnum.HWEnergySwitch.getType(),
                app.getString(R.string.device_name_energy_socket));
        names.put(DeviceTypeEnum.HWDimmer.getType(), app.getString(R.string.device_name_dimmer));
        names.put(DeviceTypeEnum.HWContactSensor.getType(),
                app.getString(R.string.device_name_contact_sensor));

        String name = names.get(type);
        // Any other type, including null, gets the generic device name.
        if (name == null) {
            name = app.getString(R.string.device_name_generic);
        }
        return name;
    }

    public DeviceModel getDeviceConnectResponse() {
        // Read and clear: a second call returns null until another success is stored.
        DeviceModel deviceModel = deviceConnectResponse;
        deviceConnectResponse = null;
        return deviceModel;
    }

    /**
     * Subclasses register this for the three actions and get one callback per broadcast; a
     * broadcast with any other action is ignored.
     */
    public static abstract class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_DEVICE_CONNECT_STARTED.equals(intent.getAction())) {
                onStart();
            } else if (BROADCAST_DEVICE_CONNECT_ERROR.equals(intent.getAction())) {
                onError((VolleyError) intent.getSerializableExtra("error"));
            } else if (BROADCAST_DEVICE_CONNECT_COMPLETED.equals(intent.getAction())) {
                onConnected((DeviceModel) intent.getSerializableExtra("result"));
            }
        }

        public abstract void onStart();

        public abstract void onConnected(DeviceModel result);

        public abstract void onError(VolleyError volleyError);
    }
}
