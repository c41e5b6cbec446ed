/*
 * Lets the user set the link's location during setup, either from the device's current location or
 * through a manual selection screen. The first button checks the fine location permission and
 * requests it if needed, then listens for a single fix through the shared GoogleApiHelper. The
 * second button opens SetupFlowFragmentLocationSelect. A received fix is cached in latLng and,
 * when shouldSaveOnNextLocation is set, turned into a city name and sent to the gateway through
 * LinkRequestHandler. After a successful save, the cached link info is updated, AddDeviceActivity
 * is started for each device type in the StaticPackage, and the flow moves on with next().
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.geo.GoogleApiHelper;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;
import nl.daldevio.android.link.setupflow.base.StaticPackage;
import nl.daldevio.android.link.util.Utils;

/**
 * Implements the Play services LocationListener so the fragment can register itself with the
 * helper and receive fixes in onLocationChanged.
 */
public class SetupFlowFragmentLinkLocationAuto extends BaseSetupFlowFragment implements LocationListener {

    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult; any
     * other code is ignored there.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Results of getPermissionStatus; the PermissionStatus annotation below limits int values to
     * these three.
     */
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int BLOCKED_OR_NEVER_ASKED = 2;
    private static final String TAG = SetupFlowFragmentLinkLocationAuto.class.getSimpleName();
    /**
     * True while this fragment is registered with the helper, so startLocationUpdates does not add
     * it twice.
     */
    private boolean listening;

    /**
     * Last location fix; null until onLocationChanged runs. Once it is set, the first button saves
     * it directly instead of asking for a new fix.
     */
    private LatLng latLng;
    private GoogleApiHelper googleApiClient;
    /**
     * Set when the location progress dialog opens and cleared only after the gateway accepts the
     * location. While it is set, the next fix is saved and the 15-second timeout still acts.
     */
    private boolean shouldSaveOnNextLocation;


    /**
     * Called to do initial creation of a fragment. This is called after onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
     *
     * @param savedInstanceState previously saved state, if any.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach callbacks assign the same shared helper, so it is set whichever of them the
        // platform calls.
        googleApiClient = App.getInstance().getGoogleApiHelper();
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        googleApiClient = App.getInstance().getGoogleApiHelper();
    }
    /**
     * Called to have the fragment instantiate its user interface view. This is optional, and non-graphical fragments can return null (which is the default implementation).
     * This will be called between onCreate(Bundle) and onActivityCreated(Bundle).
     *
     * If you return a View from here, you will later be called in onDestroyView() when the view is being released.
     *
     * @param inflater inflater to inflate layout with.
     * @param container parent view to inflate layout to.
     * @param savedInstanceState previously saved state, if any.
     * @return view to show fragment with. 'null' if you don't have one.
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow_location_option, container, false);

        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
        image = (AppCompatImageView) view.findViewById(R.id.setupImage);
        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons stay disabled until the manual-pick or error dialog re-enables
                // them, so a second lookup cannot start while one is pending.
                disableButton(button);
                disableButton(button1);
                if (null == latLng) {
                    Log.d(TAG, "we are getting the location");
                    // Both non-granted statuses lead to the same permission request, and its
                    // outcome arrives in onRequestPermissionsResult; only GRANTED starts listening
                    // right away.
                    switch (getPermissionStatus(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        case GRANTED:
                            showGettingLocationDialog();
                            startLocationUpdates();
                            break;
                        case DENIED:
                            checkLocationPermission();
                            break;
                        case BLOCKED_OR_NEVER_ASKED:
                            // This happens on first app installation.
                            checkLocationPermission();
                            break;
                        default:
                            break;
                    }

                } else {
                    // A fix cached earlier, for example by listening started in onResume, is saved
                    // at once without a new lookup.
                    closeDialog();
                    setLinkLocation(latLng);
                    Log.d(TAG, "we have a location already");
                }
            }
        });
        button1 = (AppCompatButton) view.findViewById(R.id.setupButton1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton(button);
                disableButton(button1);
                showLocationSelectionFragment();
            }
        });
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        super.onResume();
        updateView();
        // Listening resumes only when the permission is already held. A fix can therefore be
        // cached before the user presses the button, but without a pending lookup it is only
        // stored.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onPause() {
        super.onPause();
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Unregisters under the same condition used for registering in onResume. Dialogs and
            // popups are dismissed regardless, so none outlive the paused view.
            stopLocationUpdates();
        }
        closeDialog();
        dismissPopups();
        Log.d(TAG, "onPause");

    }

    /**
     * Sets the toolbar title, title and description texts.
     */
    protected void updateView() {
        toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);
        title.setText(R.string.setup_flow_link_install_location_service_title);
        description.setText(R.string.setup_flow_link_install_location_service_description);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "check : " + requestCode + permissions + grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // If user allows
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "allow");
                    showGettingLocationDialog();
                    startLocationUpdates();
                } else {
                    Log.d(TAG, "deny");
                    // Show manual input if user deny location permission.
                    showDialogPickLocationManually();
                }
                break;
            default:
                break;
        }
    }


    /**
     * start listening to the locationServices.
     */
    private void startLocationUpdates() {
        if (!listening) {
            googleApiClient.addLocationListener(this);
            listening = true;
        }
    }

    /**
     * stop listening to the locationServices.
     */
    private void stopLocationUpdates() {
        // Clears the flag even if the listener was not registered, so the next
        // startLocationUpdates registers again.
        googleApiClient.removeLocationListener(this);
        listening = false;
    }


    @Override
    public void onLocationChanged(Location location) {

        // Each fix replaces the cached location and ends listening, so only one fix is taken per
        // startLocationUpdates call.
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        closeDialog();
        stopLocationUpdates();
        // Saves only when a lookup was started from the button or after the permission grant; a
        // fix from onResume listening is only cached.
        if(shouldSaveOnNextLocation)
        {
            setLinkLocation(latLng);
        }
        Log.d(TAG, "check location : "+ location);
    }

    public void checkLocationPermission() {

        // From Android M on, the fragment's own request routes the result to this fragment's
        // onRequestPermissionsResult. Below M, the request goes through the host activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // request permission (see result in onRequestPermissionsResult() method)
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);

        } else {
            // request permission (see result in onRequestPermissionsResult() method)
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);

        }

    }

    private void setLinkLocation(final LatLng latLng) {
        // The city is looked up off the main thread; none found leaves it null, and the location
        // is still sent.
        showSavingProgressDialog();
        Utils.locationNameOnMainThread(getActivity(), latLng.latitude, latLng.longitude, new Utils.locationNameListener() {
            @Override
            public void onLocationName(String city) {
                // Skips the send if the fragment is detached by the time the city name arrives.
                if (getActivity() != null) sendLinkLocation(latLng, city);
            }
        });
    }

    private void sendLinkLocation(final LatLng latLng, final String finalLocation) {
        // Without a gateway connection nothing is sent, and the error dialog is shown instead.
        if(App.getInstance().getGatewayConnection() != null) {
            LinkRequestHandler.setLinkLocation(App.getInstance().getGatewayConnection(), latLng.latitude, latLng.longitude, finalLocation, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d(TAG, "Response");
                    if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getLinkInfo() != null) {
                        Log.d(TAG, "set Link info");
                        // The cached link info keeps coordinates as strings, so 52.37 is stored as
                        // "52.37" via Double.toString; the city may be null.
                        App.getInstance().getCoreLinkData().getLinkInfo().setLatitude(Double.toString(latLng.latitude));
                        App.getInstance().getCoreLinkData().getLinkInfo().setLongitude(Double.toString(latLng.longitude));
                        App.getInstance().getCoreLinkData().getLinkInfo().setCity(finalLocation);
                    }
                    // Clearing the flag after the follow-up steps turns the pending 15-second
                    // check into a no-op and stops later fixes from being saved again.
                    checkStaticPackageContent();
                    shouldSaveOnNextLocation = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Popups are dismissed before the error dialog, which re-enables both buttons
                    // so the user can retry. The status code is logged only when a network
                    // response exists.
                    dismissPopups();
                    Log.d(TAG, "Error Response");
                    showErrorDialog();
                    if (error != null && error.networkResponse != null) {
                        Log.d(TAG, "Error Response : " + error.networkResponse.statusCode);
                    }
                }
            });
        }else{
            Log.d(TAG, "Gateway Connection is NULL");
            closeDialog();
            showErrorDialog();
        }
    }

    private void showDialogPickLocationManually() {
        // Re-enables both buttons so the user can choose the manual selection screen. The dialog
        // is stored in progress, so closeDialog also dismisses it.
        enableButton(button);
        enableButton(button1);
        if (null != getActivity()) {
            progress = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.setup_flow_link_install_location_dialog_message)
                    .cancelable(false)
                    .positiveText(R.string.dialog_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Displays a progress dialog.
     */
    private void showGettingLocationDialog() {
        if (getActivity() != null) {
            // Arms saving for the next fix before the dialog is shown.
            shouldSaveOnNextLocation = true;
            progress = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.setup_flow_link_install_location_service_retrieving)
                    .cancelable(false)
                    .progress(true, 1)
                    .show();

            // Falls back to manual selection if no location arrived in time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && shouldSaveOnNextLocation) {
                        dismissPopups();
                        if (null == latLng) {
                            showDialogPickLocationManually();
                        }
                    }
                }
            }, 15000);
        }
    }

    /**
     * Displays a progress dialog.
     */
    private void showSavingProgressDialog() {
        if (getActivity() != null) {
            // Stored in progress, so the closeDialog call on the success or no-gateway path
            // dismisses it.
            progress = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_properties_saving_progress)
                    .cancelable(false)
                    .progress(true, 1)
                    .show();
        }
    }

    /**
     * Displays an error dialog.
     */
    private void showErrorDialog() {
        // Re-enabling both buttons here lets the user start either option again after a failed
        // save.
        enableButton(button);
        enableButton(button1);
        if (getActivity() != null) {
            error = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_properties_saving_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // closeDialog dismisses both the error dialog and any progress dialog
                            // still referenced.
                            closeDialog();
                        }
                    })
                    .show();
        }
    }

    /**
     * Closes the dialog.
     */
    private void closeDialog() {
        // Either field may still be null before its first dialog is built, hence the checks.
        if (error != null) {
            error.dismiss();
        }
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Loads the location selection fragment.
     */
    private void showLocationSelectionFragment() {
        // Uses the framework fragment manager. The back stack entry named after this class lets
        // Back return here, and the four animations are enter, exit, pop-enter and pop-exit in
        // that order.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.addToBackStack(getClass().getSimpleName());
        // The selection fragment gets an empty argument bundle.
        Bundle args = new Bundle();
        BaseSetupFlowFragment fragmentLocationSelect = new SetupFlowFragmentLocationSelect();
        fragmentLocationSelect.setArguments(args);
        ft.setCustomAnimations(R.animator.slide_in_to_left,
                R.animator.slide_out_to_left,
                R.animator.slide_in_to_right,
                R.animator.slide_out_to_right);
        ft.replace(R.id.content_frame, fragmentLocationSelect);
        ft.commit();
    }

    @SuppressWarnings("WeakerAccess")
    @PermissionStatus
    public static int getPermissionStatus(Activity activity, final String permission) {
        // A permission denied before without "don't ask again" makes the rationale check true and
        // gives DENIED. A permission never asked for, or permanently denied, makes it false and
        // gives BLOCKED_OR_NEVER_ASKED.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return DENIED;
            } else {
                return BLOCKED_OR_NEVER_ASKED;
            }
        }
        return GRANTED;
    }

    /**
     * Lint-only constraint on the int values; SOURCE retention keeps it out of the class files.
     */
    @IntDef({GRANTED, DENIED, BLOCKED_OR_NEVER_ASKED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {
    }

    /**
     * Show the fragment to connect the DeviceBox.
     */
    private void showDeviceBoxConnectFragment() {
        loadFragment(new SetupFlowFragmentDeviceBoxConnect());
    }

    @Override
    public SetupFragmentType getFragmentType() {
        // Identifies this step to the base setup flow.
        return SetupFragmentType.LinkSetupLocationAuto;
    }

    private void checkStaticPackageContent() {
        // if the version is interpolis do a static package
        closeDialog();
        Log.d(TAG, "check build Flavor : "+ "interpolis");
        if("interpolis".equals("interpolis")) {
        StaticPackage staticPackage = new StaticPackage();
            Log.d(TAG, "check static package : "+ staticPackage.getContent());

            // Starts AddDeviceActivity once per device type in the package, then advances the flow
            // with next() without waiting for those activities.
            for (DeviceTypeEnum deviceTypeEnum : staticPackage.getContent()) {
                Log.d(TAG, "show device : "+ deviceTypeEnum);
                addDevicePackage(deviceTypeEnum);
            }
            next();
        }else
        {
            if(getActivity() != null) {
                closeDialog();
                showDeviceBoxConnectFragment();
            }
        }
    }

    private void addDevicePackage(DeviceTypeEnum deviceType) {
        if (getActivity() != null) {
            final Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
            // The extras tell AddDeviceActivity that it runs inside setup and which device type to
            // add; the enum goes in as a Serializable extra.
            intent.putExtra("part_of_setup", true);
            intent.putExtra("sending_device_type", deviceType);
            getActivity().startActivity(intent);
        }
    }
}
