/*
 * Base fragment that listens for the app's connectivity broadcasts while resumed and passes each
 * one to onNetworkStatusChange, which subclasses override. The receiver lives only between
 * onResume and onPause, so no events arrive while the fragment is paused.
 */
package nl.daldevio.android.link.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public abstract class NetworkCheckFragment extends Fragment {

    public String TAG = NetworkCheckFragment.class.getSimpleName();

    protected AppNetworkBroadcastReceiver receiver;

    @Override
    public void onResume() {
        super.onResume();

        //Register broadcastreceiver to receive event from other broadcasters
        if(getActivity() != null) {
            // A fresh receiver is made on each resume. It is kept in the field so that onPause can
            // unregister exactly this instance.
            receiver = new AppNetworkBroadcastReceiver();
            getActivity().registerReceiver(receiver, new IntentFilter(NetworkStateReceiver.CONNECTIVITY_STATUS_CHANGE_FILTER));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //Unregister broadcast receiver if exists
        if(getActivity() != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

        // Cleared even when there was no activity, so a later pause does not unregister a stale
        // receiver.
        receiver = null;
    }

    /**
     * Callback for when the network has been connected or disconnected, default only logs the new state
     */
    protected void onNetworkStatusChange(final boolean connected) {
        Log.d(TAG, "received broadcast now connected = " + connected);
    }


    protected class AppNetworkBroadcastReceiver extends BroadcastReceiver {

        /**
         * Default constructor.
         */
        public AppNetworkBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A broadcast without the extra counts as disconnected. The sender in
            // NetworkStateReceiver broadcasts on every check, so the same value can arrive
            // repeatedly.
            NetworkCheckFragment.this.onNetworkStatusChange(intent.getBooleanExtra(NetworkStateReceiver.CONNECTIVITY_STATUS_CHANGE_EXTRA_TAG, false));
        }

    }

}
