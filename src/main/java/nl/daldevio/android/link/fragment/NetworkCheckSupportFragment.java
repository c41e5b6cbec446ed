/*
 * Support-library version of the network-aware fragment that also keeps the latest known state in
 * isConnected. The field is seeded from the static flag on resume and then updated by each
 * broadcast received until pause.
 */
package nl.daldevio.android.link.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

public abstract class NetworkCheckSupportFragment extends Fragment {

    public String TAG = NetworkCheckSupportFragment.class.getSimpleName();
    protected AppNetworkBroadcastReceiver receiver;
    /**
     * Starts false until the first resume reads the static state.
     */
    protected boolean isConnected = false;

    @Override
    public void onResume() {
        super.onResume();

        // Seeding here means the value is current even before any broadcast arrives, and it covers
        // changes missed while paused.
        isConnected = NetworkStateReceiver.isConnected();

        //Register broadcastreceiver to receive event from other broadcasters
        if(getActivity() != null) {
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

        // Nulling the receiver keeps the unregister in a later onPause from running twice for the
        // same instance.
        receiver = null;
    }

    /**
     * Callback for when the network has been connected or disconnected, default stores the new state
     */
    protected void onNetworkStatusChange(final boolean connected) {
        // A subclass that overrides this must call super or set isConnected itself, or the field
        // stops tracking the state.
        isConnected = connected;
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
            // A missing extra is read as false, and repeated broadcasts with an unchanged value
            // are delivered too.
            NetworkCheckSupportFragment.this.onNetworkStatusChange(intent.getBooleanExtra(NetworkStateReceiver.CONNECTIVITY_STATUS_CHANGE_EXTRA_TAG, false));
        }

    }

}
