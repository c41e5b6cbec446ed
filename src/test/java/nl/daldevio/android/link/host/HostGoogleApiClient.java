// Test-side host: the GoogleApiClient that GoogleApiClient.Builder.build() hands out under the
// PlayServicesHost (see there). connect() answers on the main looper, as Play services does: with
// the host available the client is connected and each ConnectionCallbacks gets onConnected(null);
// otherwise each OnConnectionFailedListener gets onConnectionFailed with the host's code.
// Not part of the app.
package nl.daldevio.android.link.host;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HostGoogleApiClient extends GoogleApiClient {

    private final PlayServicesHost host;
    private final Context context;

    // All state below is guarded by "this".
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connected;
    private boolean connecting;

    /**
     * The listener lists are copied into this client's own lists, so later changes to the caller's
     * lists do not reach it.
     */
    HostGoogleApiClient(PlayServicesHost host, Context context, List<ConnectionCallbacks> connectionCallbacks, List<OnConnectionFailedListener> failedListeners) {
        this.host = host;
        this.context = context;
        this.connectionCallbacks.addAll(connectionCallbacks);
        this.failedListeners.addAll(failedListeners);
    }

    PlayServicesHost getHost() {
        return host;
    }

    @Override
    public void connect() {
        synchronized (this) {
            // A second connect() while connecting or connected does nothing, so the outcome is
            // delivered once per connect.
            if (connected || connecting) {
                return;
            }
            connecting = true;
        }
        // The outcome is posted rather than delivered inside connect(), so isConnecting() stays
        // true until the posted task runs.
        host.post(new Runnable() {
            @Override
            public void run() {
                finishConnecting();
            }
        });
    }

    private void finishConnecting() {
        // Availability is read when the posted task runs, not when connect() was called.
        int code = host.getAvailability();
        List<ConnectionCallbacks> callbacks;
        List<OnConnectionFailedListener> listeners;
        synchronized (this) {
            if (!connecting) {
                // disconnect() came first.
                return;
            }
            connecting = false;
            connected = code == ConnectionResult.SUCCESS;
            // Copies are taken under the lock and callbacks run outside it, so a callback can
            // register or unregister listeners, or call back into this client, without changing
            // the loop or blocking on the lock.
            callbacks = new ArrayList<>(connectionCallbacks);
            listeners = new ArrayList<>(failedListeners);
        }
        if (code == ConnectionResult.SUCCESS) {
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        } else {
            for (OnConnectionFailedListener listener : listeners) {
                listener.onConnectionFailed(new ConnectionResult(code));
            }
        }
    }

    /**
     * Ends a live connection from the host side: only a connected client is affected, its location
     * updates are dropped at once, and onConnectionSuspended(cause) is posted to the callbacks
     * registered at this moment.
     */
    void suspend(final int cause) {
        final List<ConnectionCallbacks> callbacks;
        synchronized (this) {
            if (!connected) {
                return;
            }
            connected = false;
            callbacks = new ArrayList<>(connectionCallbacks);
        }
        host.dropLocationUpdates(this);
        host.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnectionSuspended(cause);
                }
            }
        });
    }

    @Override
    public ConnectionResult blockingConnect() {
        // Answers at once from the host's availability and calls no callback; it also clears a
        // pending connect(), whose posted task then returns early.
        int code = host.getAvailability();
        synchronized (this) {
            connecting = false;
            connected = code == ConnectionResult.SUCCESS;
        }
        return new ConnectionResult(code);
    }

    @Override
    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        // The timeout is ignored because blockingConnect never waits.
        return blockingConnect();
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            connected = false;
            connecting = false;
        }
        // Location requests end with the client; geofences stay registered with the host.
        host.dropLocationUpdates(this);
    }

    @Override
    public void reconnect() {
        // disconnect() clears connecting first, so the following connect() is not ignored;
        // whichever posted task runs first delivers the result and the other returns early.
        disconnect();
        connect();
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized boolean isConnecting() {
        return connecting;
    }

    @Override
    public synchronized boolean hasConnectedApi(Api<?> api) {
        // Every Api counts as connected whenever the client is.
        return connected;
    }

    @Override
    public ConnectionResult getConnectionResult(Api<?> api) {
        // When not connected, the result carries the host's current availability code rather than
        // a fixed failure.
        return isConnected() ? new ConnectionResult(ConnectionResult.SUCCESS) : new ConnectionResult(host.getAvailability());
    }

    @Override
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        reconnect();
        // The returned result is already complete with status code 0, while the reconnect's
        // outcome still arrives later through the callbacks.
        return PendingResults.immediatePendingResult(new Status(0));
    }

    @Override
    public void stopAutoManage(FragmentActivity activity) {
    }

    @Override
    public synchronized void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        // Duplicates are kept: a callback registered twice is called twice, and unregistering
        // removes only one entry.
        connectionCallbacks.add(callbacks);
    }

    @Override
    public synchronized boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
        return connectionCallbacks.contains(callbacks);
    }

    @Override
    public synchronized void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.remove(callbacks);
    }

    @Override
    public synchronized void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    @Override
    public synchronized boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return failedListeners.contains(listener);
    }

    @Override
    public synchronized void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.remove(listener);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public synchronized void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "HostGoogleApiClient connected=" + connected + " connecting=" + connecting);
    }
}
