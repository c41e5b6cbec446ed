/*
 * Lets the user choose the location of a link during setup, either by tapping a point on a map or
 * by accepting a fixed default point, and then saves it to the gateway. While the fragment is
 * resumed, it listens for device location updates and keeps the camera centred on the latest fix.
 * Touching the map or any camera move stops that tracking. A chosen point goes through a city
 * lookup and then a gateway request. A successful save updates the cached link info in the
 * application object and either opens add-device screens for a static package of device types or
 * loads the next setup fragment. A failed save re-enables the buttons and shows an error dialog.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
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
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;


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

public class SetupFlowFragmentLocationSelect extends BaseSetupFlowFragment implements OnMapReadyCallback, LocationListener {

    protected static final String TAG = "SetupFlowFragmentLocationSelect";

    /**
     * Created only when the child fragment manager has no map fragment under the container id, so
     * a recreated view reuses the existing one.
     */
    private MapFragment  mapFragment;
    /**
     * Null until the map callback in onCreateView runs, so updateView skips camera moves until
     * then.
     */
    private GoogleMap map;
    /**
     * Built from markerColor once the map is ready and reused for every pin dropped afterwards.
     */
    private BitmapDescriptor marker;
    private int markerColor;
    /**
     * Point the user pinned by tapping the map; while it is null, the setup button stays
     * deactivated and a click only shows the reminder dialog.
     */
    private LatLng latLng;
    /**
     * Latest device location from the location listener, used only to move the camera, never saved
     * as the link location.
     */
    private LatLng autoLatLng;
    private int markerColorResource =  R.color.headsUpGradientStart;

    private View mapOverlay;
    private TextView descriptionButton;

    /**
     * Holds only the default-location dialog so that closeDialog can dismiss it.
     */
    private MaterialDialog dialog;
    private GoogleApiHelper googleApiClient;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The shared helper is fetched here because onResume and onPause call start/stop on it,
        // and attach always comes first in the fragment lifecycle.
        this.googleApiClient = App.getInstance().getGoogleApiHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow_location_select, container, false);

        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "not activated");
                // The activated state mirrors whether a pin exists (set in updateView), so it
                // decides between saving and prompting. Disabling the button first blocks repeat
                // saves until showErrorDialog re-enables it.
                if (v.isActivated()) {
                    Log.d(TAG, "check pin location : " + latLng);
                    disableButton(button);
                    setLinkLocation(latLng);
                } else {
                    showSelectLocationDialog();
                }
            }
        });

        descriptionButton = (TextView) view.findViewById(R.id.defaultLocation);
        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = showDefaultLocationDialog();
            }
        });

        mapOverlay = view.findViewById(R.id.mapOverlay);
        // Returning false lets the touch fall through to the map; the only effect here is to stop
        // following the device location once the user handles the map.
        mapOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopLocationUpdates();
                return false;
            }
        });


        // The initial camera position uses a fixed point at zoom 13 and only applies when the map
        // fragment is newly created below.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(52.1092717, 5.1809676)).zoom(13).build();
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.locationSelectMap);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance(new GoogleMapOptions().camera(cameraPosition));
            getChildFragmentManager().beginTransaction().add(R.id.locationSelectMap, mapFragment).commit();
        }
        // This registration only logs through onMapReady; the map is configured by the second
        // callback registered below.
        mapFragment.getMapAsync(this);

        markerColor = inflater.getContext().getResources().getColor(markerColorResource);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {
                marker = getMarkerIcon(markerColor);

                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(true);

                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng position) {
                        // Clears any existing markers from the GoogleMap
                        map.clear();

                        // Creates a new MarkerOptions object and sets its
                        // geographical coordinates and icon.
                        map.addMarker(new MarkerOptions()
                                .position(position)
                                .icon(marker));

                        // Only one pin exists at a time, because the map is cleared before each
                        // new marker, so latLng always matches the visible pin.
                        latLng = position;

                        // Refreshes the button's activated state now that a pin exists.
                        updateView();
                    }
                });

                map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int i) {
                        stopLocationUpdates();
                    }
                });

                // A location fix may arrive before the map is ready; this jumps straight to it at
                // zoom 14 instead of waiting for the next update.
                if (autoLatLng != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(autoLatLng, 14));
                }

                SetupFlowFragmentLocationSelect.this.map = map;
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-registers the listener, which onPause removes again, so updates only
        // arrive while the fragment is in the foreground.
        startLocationUpdates();
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLocationUpdates();

        // Dismisses any dialog still open so none stays on screen while the fragment is paused.
        closeDialog();
         if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getLinkInfo() != null){
             Log.d(TAG, "check Link Name : " + App.getInstance().getCoreLinkData().getLinkInfo().getName());
             Log.d(TAG, "check Link Location : " + App.getInstance().getCoreLinkData().getLinkInfo().getCity());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "map ready");
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupLocationSelect;
    }

    protected void updateView() {
        if (toolbarTitle != null && (toolbarTitle.getText() == null || toolbarTitle.getText().length() > 0)) {
            toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);
        }

        if (button != null) {
            // Activated exactly when a pin has been dropped; the click handler in onCreateView
            // reads this state.
            button.setActivated((latLng != null));
        }

        // Each location update re-centres the camera at zoom 14 until tracking is stopped by a
        // touch or camera move.
        if (autoLatLng != null && map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(autoLatLng, 14));
        }
    }

    private void startLocationUpdates() {
        googleApiClient.addLocationListener(this);
    }

    private void stopLocationUpdates() {
        googleApiClient.removeLocationListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "location" + location);
        // Only latitude and longitude are kept; accuracy and other fields of the fix are dropped.
        autoLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        updateView();
    }

    private MaterialDialog showDefaultLocationDialog(){
        if (getActivity() != null) {
            return new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(getActivity().getString(R.string.setup_flow_link_use_default_location_dialog_title))
                    .content(getActivity().getString(R.string.setup_flow_link_use_default_location_dialog_message))
                    .positiveText(R.string.dialog_yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Accepting skips the map pin entirely and saves a fixed point through
                            // the same path as a pinned location, including the city lookup.
                            disableButton(button);
                            Double latitude = 52.379189;
                            Double longitude = 4.899431;
                            setLinkLocation(new LatLng(latitude, longitude));
                        }
                    })
                    .negativeText(R.string.dialog_no)
                    .show();
        } else {
            // Returns null when detached, leaving the dialog field null so closeDialog has nothing
            // to dismiss.
            return null;
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside, so the user must press OK. The returned
     * dialog is not kept, so closeDialog cannot dismiss it.
     */
    private MaterialDialog showSelectLocationDialog() {
        if (getActivity() != null) {
            return new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .cancelable(false)
                    .content(getActivity().getString(R.string.setup_flow_link_no_pinned_location))
                    .positiveText(R.string.dialog_ok)
                    .show();
        } else {
            return null;
        }
    }

    /**
     * Only the hue survives, because default markers are tinted by hue alone. For example, opaque
     * red 0xFFFF0000 gives hue 0 and opaque green 0xFF00FF00 gives hue 120, while saturation and
     * brightness are dropped.
     */
    public BitmapDescriptor getMarkerIcon(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    private void setLinkLocation(final LatLng linkLocation) {
        // The city is looked up off the main thread; none found leaves it null, and the location
        // is still sent.
        showSavingProgressDialog();
        Utils.locationNameOnMainThread(getActivity(), linkLocation.latitude, linkLocation.longitude, new Utils.locationNameListener() {
            @Override
            public void onLocationName(String city) {
                // A lookup result that arrives after the fragment has lost its activity sends
                // nothing.
                if (getActivity() != null) sendLinkLocation(linkLocation, city);
            }
        });
    }

    private void sendLinkLocation(final LatLng linkLocation, final String finalLocation) {
        // showSavingProgressDialog checks the same gateway condition, so without a connection no
        // progress dialog appears, nothing is sent and the saving error is shown.
        if (App.getInstance().getGatewayConnection() != null) {
            // Coordinates and the looked-up city (possibly null) go to the gateway in one request;
            // the local cache is only updated on success.
            LinkRequestHandler.setLinkLocation(App.getInstance().getGatewayConnection(), linkLocation.latitude, linkLocation.longitude, finalLocation, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d(TAG, "Response");

                    if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getLinkInfo() != null) {
                        Log.d(TAG, "set Link info");
                        // The cached link info stores coordinates as strings, so they are
                        // converted with Double.toString, for example 52.1 becomes "52.1".
                        App.getInstance().getCoreLinkData().getLinkInfo().setLatitude(Double.toString(linkLocation.latitude));
                        App.getInstance().getCoreLinkData().getLinkInfo().setLongitude(Double.toString(linkLocation.longitude));
                        App.getInstance().getCoreLinkData().getLinkInfo().setCity(finalLocation);
                    }

                    checkStaticPackageContent();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "Error Response");
                    // Shown before the status log, so a failure without a network response still
                    // re-enables the buttons and informs the user.
                    showErrorDialog();
                    if (error != null && error.networkResponse != null) {
                        Log.d(TAG, "Error Response: " + error.networkResponse.statusCode);
                    }

                }
            });
        } else {
            Log.d(TAG, "Gateway Connection is NULL");
            showErrorDialog();
        }
    }

    private void showSavingProgressDialog(){
        // Without a gateway connection no progress dialog is created, which matches
        // sendLinkLocation going straight to the error dialog in that case.
        if (getActivity() != null &&
                App.getInstance().getGatewayConnection() != null){
            // An indeterminate spinner that cannot be cancelled, so it stays until closeDialog
            // dismisses it on success or when the error dialog is closed.
            progress = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_properties_saving_progress)
                    .cancelable(false)
                    .progress(true, 1)
                    .show();

        }
    }

    private void showErrorDialog(){
        // Both buttons are re-enabled before the dialog so the user can retry a save, even when
        // the fragment is detached and no dialog appears.
        enableButton(button);
        enableButton(button1);
        if (getActivity() != null){
            error = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_properties_saving_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Closing the error also dismisses the progress dialog, which is still
                            // open after a failed request.
                            closeDialog();
                        }
                    })
                    .show();

        }
    }

    private void closeDialog(){
        // Each reference is only checked for null and not cleared, so the same dialog may be
        // dismissed again on later calls.
        if (error != null) error.dismiss();
        if (progress != null) progress.dismiss();

        if (dialog != null){
            dialog.dismiss();
        }
    }

    private void showDeviceBoxConnectFragment() {
        loadFragment(new SetupFlowFragmentDeviceBoxConnect());
    }


    private void checkStaticPackageContent() {

        // Dismisses the saving progress dialog before either branch navigates away.
        closeDialog();

        // set content when build flavor is set for Interpolis
        String flavor = "interpolis";
        Log.d(TAG, "check build Flavor : " +  flavor);
        // The flavor string is fixed just above, so which branch runs depends on that literal
        // rather than on the build.
        if ("interpolis".equals(flavor)) {
            StaticPackage sp = new StaticPackage();
            Log.d(TAG, "check static package : " + sp.getContent());
            // Launches one add-device activity per device type in the static package, in list
            // order, and then advances the setup flow.
            for (DeviceTypeEnum dte : sp.getContent()) {
                Log.d(TAG, "show device : " + dte);
                 addDevicePackage(dte);
            }

            next();
        }
        else {
            if (getActivity() != null) {
                closeDialog();
                showDeviceBoxConnectFragment();
            }
        }
    }


    private void addDevicePackage(DeviceTypeEnum dte) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
            // These extras mark the add-device screen as part of setup and pass the enum value as
            // a serializable extra; a detached fragment skips the launch silently.
            intent.putExtra("part_of_setup", true);
            intent.putExtra("sending_device_type", dte);

            getActivity().startActivity(intent);
        }
    }


}
