/*
 * Shows the signed-in account's Link gateways as a list of geofence switches and turns geofencing
 * on or off for each one. On each resume, the gateway list is fetched once with the stored
 * username and hashed password, and every gateway is put into a sorted map with no status yet. One
 * status task per gateway then runs on the thread pool, fills in that gateway's status and
 * refreshes its row. Flipping a switch on first checks the fine-location permission and may hold
 * the tap until the permission result arrives. A toggle task then reports its progress, which this
 * fragment turns into a progress dialog, an error dialog or a stored new status.
 */
package nl.daldevio.android.link.geo.geofence.overview.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.geofence.overview.adapter.GeofenceGatewayAdapter;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;

/**
 * All map updates and dialog changes happen in AsyncTask progress and post-execute callbacks or in
 * Volley listeners, which run on the main thread, so the shared map and dialogs are only touched
 * from that thread.
 */
public class GeofenceOverviewFragment extends Fragment {
    public static final String TAG = GeofenceOverviewFragment.class.getSimpleName();

    /**
     * Request code passed to the permission request and matched again in
     * onRequestPermissionsResult; any other code is ignored there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 999;
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int BLOCKED_OR_NEVER_ASKED = 2;
    private RecyclerView geofenceGatewayList;

    private View loadingView;

    /**
     * Gateways ordered by their own natural ordering, so AuthGatewayModel must be comparable for
     * put to work; a value stays null until that gateway's status task reports, and a finished
     * toggle overwrites it.
     */
    private TreeMap<AuthGatewayModel, GetLinkGeofenceStatusTask.GetGeofenceStatus> links;

    /**
     * Single progress dialog reused across toggle progress states; errorDialog holds whichever
     * error or retry dialog was shown last, so a new one can dismiss it first.
     */
    private MaterialDialog dialog;
    private MaterialDialog errorDialog;

    /**
     * Maps the platform checks to three states: granted returns GRANTED; not granted while a
     * rationale should be shown returns DENIED; not granted with no rationale (first request or
     * "don't ask again") returns BLOCKED_OR_NEVER_ASKED.
     */
    public static int getPermissionStatus(Activity activity, String androidPermissionName) {
        if (ContextCompat.checkSelfPermission(activity, androidPermissionName)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
                return BLOCKED_OR_NEVER_ASKED;
            }
            return DENIED;
        }
        return GRANTED;
    }
    private GeofenceGatewayAdapter adapter;
    /**
     * Remembers the switch that was turned on while a permission request is pending, so the toggle
     * can be replayed from onRequestPermissionsResult; lastTappedChecked is only assigned inside
     * the checked branch, so it is true whenever set.
     */
    private String lastTapped;
    private boolean lastTappedChecked;

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Each switch carries its gateway identifier as its view tag; the adapter must set it,
            // because it is cast straight to String.
            String tag = (String) buttonView.getTag();

            Log.d(TAG, "we are getting the location");



            int permissionStatus = getPermissionStatus(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

            // Only turning geofencing on needs location access; turning it off goes straight to a
            // toggle task. The DENIED and BLOCKED_OR_NEVER_ASKED cases both start a new permission
            // request.
            if (isChecked) {
                lastTapped = tag;
                lastTappedChecked = isChecked;
                switch (permissionStatus) {
                    case GRANTED:
                        toggle(tag, isChecked, false);
                        break;
                    case DENIED:
                        checkLocationPermission();
                        break;
                    case BLOCKED_OR_NEVER_ASKED:
                        checkLocationPermission();
                        break;
                }
            } else {
                toggle(tag, isChecked, false);
            }
        }
    };

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_geofence_overview, container, false);
        loadingView = v.findViewById(R.id.loadingLayout);

        // Vertical scrolling is switched off on the layout manager and nested scrolling is off,
        // while auto-measure with no fixed size lets the list take the full height of its rows
        // instead of scrolling on its own.
        ScrollableLinearLayoutManager mLayoutManager = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setCanScrollVertically(false);
        geofenceGatewayList = ((RecyclerView) v.findViewById(R.id.listGeofenceToggles));
        geofenceGatewayList.setNestedScrollingEnabled(false);
        adapter = new GeofenceGatewayAdapter();

        geofenceGatewayList.setAdapter(adapter);
        geofenceGatewayList.setLayoutManager(mLayoutManager);
        geofenceGatewayList.setHasFixedSize(false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but getGateways only goes to the network while the map is still
        // null or empty; otherwise it just rebinds the current map.
        getGateways();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Keeps the progress dialog from outliving the visible fragment; toggle tasks can still
        // reopen it when they report progress later.
        hideProgressDialog();
    }

    /**
     * Hands the whole map and the switch listener to the adapter and redraws every row, then hides
     * the loading overlay; rows of gateways with a null status are drawn before their status task
     * finishes.
     */
    private void updateView() {
        adapter.setGateways(links);
        adapter.setCheckedChangeListener(listener);
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
    }


    public void checkLocationPermission() {
        // From Android M on, the fragment's own requestPermissions is used, so the result comes
        // back to this fragment's onRequestPermissionsResult; older versions send the request
        // through the activity.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "check : "+requestCode + permissions + grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the held tap once and clears it, so a second grant result does not
                    // start another toggle.
                    if(lastTapped!=null){
                        toggle(lastTapped, lastTappedChecked, false);
                        lastTapped = null;
                    }
                } else {
                    // On refusal the row for the held tap is redrawn from the map, and the user is
                    // told the geofence service is unavailable.
                    adapter.notifyGatewayChanged(lastTapped);

                    if(getActivity()!=null) {
                        Toast.makeText(getActivity(), R.string.geo_notif_service_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }

    /**
     * Turns the tag identifier back into its gateway by a linear scan of the map; forceEnable is
     * only true when the user confirms taking over from another device.
     */
    private void toggle(String macId, boolean enabled, boolean forceEnable) {
        new GeofenceToggleResultTask(findGatewayForIdentifier(macId, links), enabled, forceEnable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void getGateways(){
        // An empty map counts as not loaded, so an account with no Link gateways asks the server
        // again on every resume.
        if(links==null || links.isEmpty()){
            EasyOnlineRequestHandler.requestDevices(
                    App.getInstance().getGatewayConnection().getUsername(),
                    App.getInstance().getGatewayConnection().getHashedPassword(),
                    new Response.Listener<EasyOnlineDevicesResponse>() {
                        @Override
                        public void onResponse(EasyOnlineDevicesResponse response) {
                            // Builds a new map on each successful response, with every Link device
                            // mapped to null, before the status tasks start; their results are
                            // written into this same map.
                            links = new TreeMap<>();
                            for (AuthGatewayModel link : response.getDevices(AuthGatewayTypeEnum.Link)) {
                                links.put(link, null);
                            }
                            loadGeofenceStatuses(Arrays.asList(response.getDevices(AuthGatewayTypeEnum.Link)));

                            // Called right away, without waiting for statuses; each status task
                            // refreshes its own row when it finishes.
                            updateView();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            hideProgressDialog();
                            // The error dialog needs a live activity; if the fragment is detached,
                            // the failure is dropped after hiding the progress dialog.
                            if (getActivity() == null) return;

                            errorDialog = new MaterialDialog.Builder(getActivity())
                                    .theme(Theme.DARK)
                                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                    .title(R.string.help_contacts_get_contacts_error_title)
                                    .content(R.string.help_contacts_get_contacts_error_message)
                                    .positiveText(R.string.dialog_retry)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Retry goes back through getGateways, which fetches
                                            // again because the map is still null or empty after a
                                            // failure.
                                            getGateways();
                                        }
                                    })
                                    .negativeText(R.string.dialog_back)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Both the back button and cancelling the dialog by
                                            // tapping outside it or pressing back finish the
                                            // hosting activity.
                                            onBackPressed();
                                        }
                                    })
                                    .cancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            onBackPressed();
                                        }
                                    })
                                    .show();
                        }
                    }
            );
        } else {
            updateView();
        }
    }

    /**
     * Starts one task per gateway on the thread pool executor, so the status checks run in
     * parallel rather than one after another.
     */
    private void loadGeofenceStatuses(List<AuthGatewayModel> geofenceGateways) {
        for (AuthGatewayModel geofenceGateway : geofenceGateways) {
            new GeofenceStatusResultTask(geofenceGateway).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onBackPressed() {
        // Finishes the host activity, so a detached fragment cannot use it here.
        getActivity().finish();
    }

    private class GeofenceStatusResultTask extends GetLinkGeofenceStatusTask {
        public GeofenceStatusResultTask(AuthGatewayModel geofenceGateway) {
            super(geofenceGateway);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // The first progress value is the fetched status; it is stored in the shared map on
            // the main thread, keyed by the task's gateway.
            links.put(gateway, (GetLinkGeofenceStatusTask.GetGeofenceStatus) values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Redraws only this gateway's row, looked up by identifier, after the task ends,
            // whatever the result was.
            adapter.notifyGatewayChanged(geofenceGateway.getIdentifier());
        }
    }

    private AuthGatewayModel findGatewayForIdentifier(String identifier, TreeMap<AuthGatewayModel, GetLinkGeofenceStatusTask.GetGeofenceStatus> links) {
        // Returns null for a null identifier, a map not loaded yet, or an identifier with no
        // matching gateway; matching compares identifier strings, not map keys.
        if (identifier == null || links == null) return null;

        for (AuthGatewayModel currentGeofence : links.keySet()) {
            if (currentGeofence.getIdentifier().equals(identifier)) {
                return currentGeofence;
            }
        }

        return null;
    }

    private void hideProgressDialog() {
        Log.d(TAG, "hiding progress dialog");
        // Dismisses only a dialog that exists and has not been cancelled; the reference is kept so
        // showProgressDialog can check it later.
        if (dialog != null && !dialog.isCancelled()) dialog.dismiss();
    }
    
    private void showProgressDialog(boolean enable) {
        // Builds a new dialog only when none exists yet or when the old one is hidden and an
        // activity is attached; repeated in-progress states therefore keep one dialog, and its
        // enable or disable text is fixed at creation.
        if (dialog == null || (!dialog.isShowing() && getActivity()!=null)) {
            Log.d(TAG, "showing progress dialog");
            // A progress dialog replaces any open error dialog so the two are never stacked.
            if(errorDialog!=null)errorDialog.dismiss();
            dialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .progress(true, 0, false)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(enable ? R.string.geo_enabling_dialog : R.string.geo_disabling_dialog)
                    .cancelable(false)
                    .show();
        } else {
            Log.d(TAG, "progress dialog already shown");
        }
    }

    private void showLinkOfflineErrorDialog() {
        // Each error dialog follows the same order: close the previous error dialog, hide the
        // progress dialog, then show the new message only while attached to an activity.
        if(errorDialog!=null)errorDialog.dismiss();
        hideProgressDialog();
        if(getActivity()!=null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.geo_saving_enable_offline)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    private void showNoLocationServiceAccessError() {
        if (errorDialog != null) errorDialog.dismiss();
        hideProgressDialog();
        if (getActivity() != null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.geo_saving_no_location_access_error)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    private void showLinkLocationErrorDialog() {
        if(errorDialog!=null) errorDialog.dismiss();
        hideProgressDialog();
        if(getActivity()!=null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.geo_saving_invalid_location)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    private void showLinkUnauthorizedErrorDialog() {
        if(errorDialog!=null)errorDialog.dismiss();
        hideProgressDialog();
        if(getActivity()!=null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.geo_saving_enable_no_access)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    private void showLinkOutDatedError() {
        if(errorDialog!=null)errorDialog.dismiss();
        hideProgressDialog();
        if(getActivity()!=null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.geo_saving_enable_outdated)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    private void showLinkGeneralError() {

        if (errorDialog != null) errorDialog.dismiss();
        hideProgressDialog();
        if (getActivity() != null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.geo_saving_general_error)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    /**
     * Shown when another device already holds the geofence for this Link; confirming sends a new
     * enable request with forceEnable set, and cancelling changes nothing.
     */
    private void showDifferentDeviceIsGeofencingError(final String linkIdentifier) {
        if(errorDialog!=null)errorDialog.dismiss();
        hideProgressDialog();
        if(getActivity()!=null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.geo_saving_enable_other_enabled)
                    .positiveText(R.string.dialog_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            toggle(linkIdentifier, true, true);
                        }
                    })
                    .negativeText(R.string.dialog_cancel)
                    .show();
        }
    }
    /**
     * Maps the toggle task's reported states onto this fragment's dialogs and map, on the main
     * thread.
     */
    private class GeofenceToggleResultTask extends GeofenceToggleTask{
        /**
         * Two-argument form defaults forceEnable to false.
         */
        public GeofenceToggleResultTask(AuthGatewayModel geofenceGateway, boolean enableGeofence) {
            super(geofenceGateway, enableGeofence, false);
        }


        public GeofenceToggleResultTask(AuthGatewayModel geofenceGateway, boolean enableGeofence, boolean forceEnable) {
            super(geofenceGateway, enableGeofence, forceEnable);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);

            Log.d(TAG, values[0]+"");

            // Progress values that are not toggle states are only logged.
            if(values[0] instanceof GeofenceToggleTaskStatus){
                switch ((GeofenceToggleTaskStatus)values[0]){
                    // Every in-progress step shares one progress dialog, worded by whether the
                    // task is enabling or disabling.
                    case REQUESTING_HANDSHAKE:
                    case DISABLING_GEOFENCE:
                    case ENABLING_GEOFENCE:
                    case SETTING_GEOFENCE_DATA:
                    case REQUESTING_LOCATION:
                    case GETTING_USER_INFO:
                        showProgressDialog(enableGeofence);
                        break;
                    case NO_ACCESS:
                        showLinkUnauthorizedErrorDialog();
                        break;
                    case OFFLINE:
                        showLinkOfflineErrorDialog();
                        break;
                    case LOCATION_SERVICES_NOT_ACCESSIBLE:
                        showNoLocationServiceAccessError();
                        break;
                    case WRONG_API_LEVEL:
                        showLinkOutDatedError();
                        break;
                    case INVALID_LOCATION:
                        showLinkLocationErrorDialog();
                        break;
                    case DIFFERENT_PERSISTENT_ID_ACTIVE:
                        showDifferentDeviceIsGeofencingError(geofenceGateway.getIdentifier());
                        break;
                    case REQUEST_FAILED:
                        showLinkGeneralError();
                        break;
                    // The new state is written to the map here, so the row redraw in onPostExecute
                    // shows it; error states leave the stored status as it was.
                    case DONE:

                        links.put(gateway, enableGeofence ? GetLinkGeofenceStatusTask.GetGeofenceStatus.ENABLED : GetLinkGeofenceStatusTask.GetGeofenceStatus.DISABLED);
                        hideProgressDialog();
                        break;


                }

            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs after every outcome: it hides any progress dialog still open and redraws the
            // gateway's row from the map, which puts the switch back to the stored status after an
            // error.
            super.onPostExecute(aBoolean);
            hideProgressDialog();
            adapter.notifyGatewayChanged(geofenceGateway.getIdentifier());
        }    }


    /**
     * Source-only annotation that limits annotated ints to the three permission states returned by
     * getPermissionStatus.
     */
    @IntDef({GRANTED, DENIED, BLOCKED_OR_NEVER_ASKED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {}
}
