/*
 * Lets the user choose the Link device location, either by tapping the map or by using the
 * device's own location fix, then sends it to the gateway. Each onResume loads the stored
 * coordinates into selectedLatLng and oldLatLng, and map taps replace selectedLatLng. The hosting
 * activity's back handling calls saveSettings, which either finishes the activity or starts a
 * save. The device-location path checks the permission, shows a progress dialog with a 15 second
 * timeout and registers this fragment with the shared GoogleApiHelper, whose fixes arrive in
 * onLocationChanged. Every save runs setLinkLocation, then a city lookup, then sendLinkLocation;
 * the progress and error fields are the dialog slots that dismissDialogs closes.
 */
package nl.daldevio.android.link.home.settings.location;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.geo.GoogleApiHelper;
import nl.daldevio.android.link.geo.GoogleMapUtils;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.util.Utils;

/**
 * Implements LocationListener so the fragment itself is the object added to and removed from the
 * shared helper; start and stop must pass the same instance.
 */
public class SettingsLocationSelectFragment extends Fragment implements LocationListener {

    protected static final String TAG = "SettingsLocationSelectFragment";

    /**
     * Status codes returned by getPermissionStatus and used in the button's switch;
     * BLOCKED_OR_NEVER_ASKED works out to 2, so all three stay distinct as the IntDef below
     * requires.
     */
    public static final int DENIED = 1;
    public static final int GRANTED = 0;
    public static final int BLOCKED_OR_NEVER_ASKED = (DENIED + 1);

    private View view;

    private TextView descriptionButton;

    private View mapOverlay;

    private LinkInfo info;
    /**
     * Copy of the stored location taken on resume; saveSettings compares selectedLatLng with it,
     * and null means no valid stored location.
     */
    private LatLng oldLatLng;
    /**
     * The location that saveSettings sends, set from stored data on resume or from the last map
     * tap.
     */
    private LatLng selectedLatLng;

    private MapFragment mapFragment;

    private MaterialDialog progress;
    private MaterialDialog error;

    private BitmapDescriptor marker;
    private MarkerOptions options;

    private int markerColor;

    /**
     * Set when the user asked for the device location. While true, the next fix in onLocationChanged
     * is saved right away.
     */
    private boolean shouldSaveOnNextLocation;

    /**
     * Last device fix; once set, the button saves it straight away instead of waiting for a new
     * fix.
     */
    private LatLng autoLatLng;

    private GoogleApiHelper googleApiClient;

    /**
     * Both onAttach overloads fetch the same helper so it is set whichever one the platform calls;
     * assigning it twice is harmless.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        googleApiClient = App.getInstance().getGoogleApiHelper();
    }


    /**
     * Standard attach method, reflects to (almost) all Fragments
     *
     * @param activity the related activity/controller
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        googleApiClient = App.getInstance().getGoogleApiHelper();
    }

    /**
     * Standard create view method, reflects to (almost) all Fragments
     *
     * @param inflater inflater instance, to inflate its defined resource
     * @param container the containing ViewGroup
     * @param savedInstanceState the saved state bundle
     * @return returns the inflated view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_settings_location_select, container, false);

        descriptionButton = (TextView) view.findViewById(R.id.defaultLocation);

        descriptionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a fix the permission state decides: with permission the dialog arms the
                // save and updates start, otherwise a permission request is made and its answer
                // arrives in onRequestPermissionsResult.
                if (autoLatLng == null) {
                    Log.d(TAG, "we are getting the location");

                    switch (getPermissionStatus(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                        case GRANTED:
                            showGettingLocationDialog();
                            startLocationUpdates();
                            break;
                        case DENIED:
                            checkLocationPermission();
                            break;
                        case BLOCKED_OR_NEVER_ASKED:
                            checkLocationPermission();
                            break;

                        default:
                            break;
                    }

                } else {
                    // Closes any leftover dialog before the saving dialog opens, because both
                    // share the progress slot.
                    dismissDialogs();

                    /**
                     * Update it immediately
                     */
                    setLinkLocation(autoLatLng);

                    Log.d(TAG, "we have a location already");
                }
            }
        });

        mapOverlay = view.findViewById(R.id.mapOverlay);
        // Any touch on the overlay stops location updates, so a pending device-location save
        // cannot move the pin while the user picks by hand; returning false lets the touch pass on
        // to the map.
        mapOverlay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopLocationUpdates();
                return false;
            }
        });

        markerColor = view.getContext().getResources().getColor(GoogleMapUtils.markerColorResource);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        /**
         * Create the MapFragment with the base camera position and add it to the view
         */
        CameraPosition baseCameraPosition =  new CameraPosition.Builder().target(new LatLng(52.1092717, 5.1809676)).zoom(13).build();
        // After recreation the child manager already holds the map, so a new one is only added
        // when none is found.
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.locationSelectMap);
        if (mapFragment == null) {
            // The fixed starting camera at zoom 13 is only the initial view; a stored location
            // later moves the camera.
            mapFragment = MapFragment.newInstance(new GoogleMapOptions().camera(baseCameraPosition));
            getChildFragmentManager().beginTransaction().add(R.id.locationSelectMap, mapFragment).commit();
        }

        /**
         * Does the {@link MapFragment} general implementation
         */
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {

                marker = GoogleMapUtils.getMarkerIcon(markerColor);

                // The my-location layer is only turned on with the permission granted, since the
                // map throws a SecurityException without it.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Clearing first keeps a single marker on the map; the tapped point is
                        // only kept in selectedLatLng and is not sent until saveSettings.
                        googleMap.clear();
                        googleMap.addMarker(new MarkerOptions().position(latLng).icon(marker));
                        selectedLatLng = latLng;
                    }
                });

                // Moving the map also stops location updates, for the same reason as touching the
                // overlay.
                googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        stopLocationUpdates();
                    }
                });

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker clickedMarker) {
                        // Returning true consumes marker taps, so the map's default reaction to a
                        // marker tap does not run.
                        return true;
                    }

                });

                // Shows the stored location at zoom 14 when it is already known when the map
                // becomes ready.
                if (selectedLatLng != null) {
                    options = new MarkerOptions().position(selectedLatLng).icon(marker);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 14.0f));
                    googleMap.addMarker(options);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // hasValidLatLng guards the parse, since the coordinates are kept as strings; each resume
        // resets the selection to the stored value.
        if (App.getInstance().getCoreLinkData().getLinkInfo() != null && App.getInstance().getCoreLinkData().getLinkInfo().hasValidLatLng()) {
            info = App.getInstance().getCoreLinkData().getLinkInfo();
            selectedLatLng = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
            // A separate LatLng with the same coordinates, so saveSettings compares values against
            // an unchanged copy.
            oldLatLng = new LatLng(selectedLatLng.latitude, selectedLatLng.longitude);
        }

        // Updates restart on each resume when permission is already granted, so autoLatLng can
        // fill in before the button is pressed; onPause removes the listener again.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopLocationUpdates();
        dismissDialogs();
    }

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 999;

    @IntDef({GRANTED, DENIED, BLOCKED_OR_NEVER_ASKED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {
    }

    @PermissionStatus
    public static int getPermissionStatus(Activity activity, String androidPermissionName) {
        // Not granted and no rationale means never asked or the user chose not to be asked again;
        // not granted with a rationale means an earlier denial.
        if(ContextCompat.checkSelfPermission(activity, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
                return BLOCKED_OR_NEVER_ASKED;
            }
            return DENIED;
        }
        return GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "check : "+requestCode+permissions+grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "allow");
                    startLocationUpdates();
                    showGettingLocationDialog();
                } else {
                    Log.d(TAG, "deny");
                    // A refusal only tells the user to place the pin by hand on the map.
                    showDialogPickLocationManually();
                }
            }

        }
    }

    private void showGettingLocationDialog() {
        if(getActivity() == null) return;
        // Set before the dialog shows so the next fix in onLocationChanged is saved.
        shouldSaveOnNextLocation = true;
        progress = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.setup_flow_link_install_location_service_retrieving)
                .cancelable(false)
                .progress(true, 1)
                .show();

        Handler handler = new Handler();
        // After 15000 ms, if no fix has cleared the flag, the dialog closes and, with still no fix
        // at all, the manual pick message appears; the flag stays set, so a late fix is still
        // saved.
        handler.postDelayed(new Runnable() {
            public void run() {
                if(getActivity() == null) return;

                if (shouldSaveOnNextLocation){
                    dismissDialogs();
                    if (autoLatLng == null) showDialogPickLocationManually();
                }
            }
        }, 15000);
    }

    private void showDialogPickLocationManually() {
        if(getActivity() == null) return;
        // Stored in the progress slot so dismissDialogs also closes this message.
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

    /**
     * checks and requests permission
     */
    public void checkLocationPermission() {

        // On M and above the fragment's own request routes the answer to this fragment's
        // onRequestPermissionsResult; the ActivityCompat call delivers it to the activity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissionString = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permissionString, MY_PERMISSIONS_REQUEST_LOCATION);
        } else  {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    private void startLocationUpdates() {
        // The helper is shared through App, so this registration lasts until stopLocationUpdates
        // removes this same instance.
        googleApiClient.addLocationListener(this);
    }

    private void stopLocationUpdates() {
        googleApiClient.removeLocationListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "new location" + location);
        // Every fix refreshes autoLatLng, even when no save is armed.
        autoLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // The flag is cleared before saving, so one request leads to at most one save.
        if (shouldSaveOnNextLocation) {
            shouldSaveOnNextLocation = false;
            dismissDialogs();
            setLinkLocation(autoLatLng);
        }
    }

    public void saveSettings() {

        // no previous location means any selected location is a change
        if (oldLatLng == null ? selectedLatLng != null : !(oldLatLng.equals(selectedLatLng))) {
            setLinkLocation(selectedLatLng);

        } else {
            if (getActivity() != null) getActivity().finish();
        }
    }

    private void setLinkLocation(final LatLng linkLocation) {
        // The city is looked up off the main thread; none found leaves it null, and the location
        // is still sent. This dialog is replaced by the error dialog on failure. On success it
        // closes when the activity finishes.
        showSavingProgressDialog();
        // The city name comes back through the listener; the save goes on only while the fragment
        // is still attached to an activity.
        Utils.locationNameOnMainThread(getActivity(), linkLocation.latitude, linkLocation.longitude, new Utils.locationNameListener() {
            @Override
            public void onLocationName(String city) {
                if (getActivity() != null) sendLinkLocation(linkLocation, city);
            }
        });
    }

    private void sendLinkLocation(final LatLng linkLocation, final String finalCity) {
        // Without a gateway connection nothing is sent, and showSavingProgressDialog has not shown
        // a dialog either, so the screen stays open.
        if (App.getInstance().getGatewayConnection() != null) {
            LinkRequestHandler.setLinkLocation(App.getInstance().getGatewayConnection(),
                    linkLocation.latitude,
                    linkLocation.longitude,
                    finalCity,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Log.d(TAG, "Response");

                            // The cached info gets the new coordinates as strings via
                            // Double.toString, the same form onResume parses with parseDouble.
                            if (App.getInstance().getCoreLinkData() != null &&
                                    App.getInstance().getCoreLinkData().getLinkInfo() != null) {
                                Log.d(TAG, "set Link info");
                                App.getInstance().getCoreLinkData().getLinkInfo().setLatitude(Double.toString(linkLocation.latitude));
                                App.getInstance().getCoreLinkData().getLinkInfo().setLongitude(Double.toString(linkLocation.longitude));
                                App.getInstance().getCoreLinkData().getLinkInfo().setCity(finalCity);

                                // The geofence moves to the new point under the gateway
                                // identifier; both result callbacks ignore the outcome.
                                GeoUtils.updateGeofence(
                                        App.getInstance().getGatewayConnection().getIdentifier(),
                                        linkLocation.latitude,
                                        linkLocation.longitude,
                                        new ResultCallbacks<Status>() {
                                            @Override
                                            public void onSuccess(@NonNull Status status) {
                                            }

                                            @Override
                                            public void onFailure(@NonNull Status status) {
                                            }
                                        });
                            }

                            // The activity finishes after any successful response, even when there
                            // was no cached info to update.
                            if(getActivity() == null) return;
                            getActivity().finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "Error Response");
                            // The error dialog replaces the saving dialog; the activity stays open
                            // so the user can try again.
                            if (getActivity() != null) showErrorDialog();

                            if (error != null && error.networkResponse != null) {
                                Log.d(TAG, "Error Response: " + error.networkResponse.statusCode);
                            }
                        }
                    });
        } else {
            Log.d(TAG, "Gateway Connection is NULL");
        }
    }

    private void showSavingProgressDialog() {

        // The earlier dialog is closed first because the progress field is overwritten and would
        // otherwise lose its reference while still showing.
        if (App.getInstance().getGatewayConnection() != null) {
            dismissDialogs();

            /**
             * Creates the progress dialog and shows it
             */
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
     * Shown only when the gateway connection exists; closing it dismisses both slots.
     */
    private void showErrorDialog() {

        if (App.getInstance().getGatewayConnection() != null) {
            dismissDialogs();

            /**
             * Builds the dialog and shows we have an error with a close button to close it
             */
            error = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_properties_saving_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dismissDialogs();
                        }
                    })
                    .show();
        }
    }

    /**
     * Only the two field references are closed; a dialog whose reference has been overwritten is
     * not reached here.
     */
    private void dismissDialogs() {

        if (progress != null) progress.dismiss();
        if (error != null) error.dismiss();

    }

    /**
     * The info field is overwritten from the core link data on each resume whenever that holds
     * valid coordinates.
     */
    public LinkInfo getInfo() {
        return info;
    }


    public void setInfo(LinkInfo info) {
        this.info = info;
    }

}
