package nl.daldevio.android.link.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.application.App;

public class NetworkStateReceiver extends BroadcastReceiver {
    public static final String CONNECTIVITY_STATUS_CHANGE_FILTER = "changed_connectivity_state_interpolis";
    public static final String CONNECTIVITY_STATUS_CHANGE_EXTRA_TAG = "changed_connectivity_state_tag";
    public static final String TAG = "NetworkStateReceiver";

    /**
     * Process-wide state; it is assumed connected until the first checkConnection.
     */
    public static boolean connected = true;

    /**
     * Default constructor.
     */
    public NetworkStateReceiver() {
        // Every construction rechecks the connection and sends a broadcast.
        super();

        checkConnection(App.getInstance());
    }

    /**
     * Checks the current network connection, sets the setConnected() value if it has changed since last run.
     * Call this method when the application returns to the context to ensure the app has the latest value
     */
    public static void checkConnection(final Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a ConnectivityManager nothing is updated and no broadcast is sent.
        if(connManager != null) {

            final NetworkInfo net = connManager.getActiveNetworkInfo();

            boolean isConnected = false;

            if (net != null) {
                final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // A connection that is still being set up already counts as connected.
                    isConnected = networkInfo.isConnectedOrConnecting();
                }
            }

            setConnected(isConnected);

            //Report
            if (!isConnected && Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("Connected state: event request")
                        .putCustomAttribute("Link", App.getInstance().getGatewayConnection() != null ? App.getInstance().getGatewayConnection().getIdentifier() : "unknown")
                        .putCustomAttribute("User", App.getInstance().getGatewayConnection() != null ? App.getInstance().getGatewayConnection().getUsername() : "unknown")
                        .putCustomAttribute("NetworkInfo", "" + net)
                        .putCustomAttribute("isConnectedOrConnecting",  "" + ((net != null && net.isConnectedOrConnecting())?"true":"false"))
                        .putCustomAttribute("isConnected", "" + isConnected));
            }

            Log.d(TAG, "Setting network state, connected = " + isConnected);
        }
    }

    /**
     * Checks if the network was connected during the last onReceive or after the last checkConnection
     */
    public static boolean isConnected() {
        return connected;
    }

    /**
     * Tells the app if the network has been connected or disconnected.
     * Always sends a broadcast so registered receivers can check against their own values.
     */
    public static void setConnected(final boolean isConnected) {
        Log.d(TAG, "Setting network state, connected = " + isConnected);
        if (isConnected != connected) {
            connected = isConnected;
        }

        //Always send
        final Intent intent = new Intent(CONNECTIVITY_STATUS_CHANGE_FILTER);
        // Carries the stored value, which after the update above always equals isConnected.
        intent.putExtra(CONNECTIVITY_STATUS_CHANGE_EXTRA_TAG, connected);
        App.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "Network connectivity change");

        // Each connectivity change re-reads the current state instead of relying on the intent's
        // contents.
        checkConnection(context);
    }
}
