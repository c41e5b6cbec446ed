/*
 * Shows and edits a link's name and location on one settings screen, with the city as text and the
 * saved coordinates as a marker on a non-interactive lite-mode map. onResume loads the shared
 * GatewayConnection and LinkInfo and fills the views through updateView, which onMapReady also
 * calls, so the marker appears whichever finishes last. saveSettings checks the typed name and
 * either shows an error dialog or sends it through setNewName, which stores the name locally on
 * success and closes the activity. The location button gets a device fix through the shared
 * GoogleApiHelper, which calls onLocationChanged, and then saves it by way of setLinkLocation and
 * sendLinkLocation. The saveDialog, shouldSaveOnNextLocation and autoLatLng fields connect the
 * dialogs, the 15-second timeout and the incoming fixes.
 */
package nl.daldevio.android.link.home.settings.properties;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.geo.GoogleApiHelper;
import nl.daldevio.android.link.geo.GoogleMapUtils;
import nl.daldevio.android.link.home.settings.location.SettingsLocationActivity;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class HomeSettingsPropertiesFragment extends Fragment
        implements LocationListener {
    /**
     * Request code passed with the permission request and matched again in
     * onRequestPermissionsResult, so that only this request's result starts location updates.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Results of getPermissionStatus; the PermissionStatus annotation limits int values tagged
     * with it to these three.
     */
    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int BLOCKED_OR_NEVER_ASKED = 2;
    private static final String TAG = HomeSettingsPropertiesFragment.class.getSimpleName();
    private static int MINIMAL_NAME_LENGTH = 2;
    private EditText nameValue;
    private View nameRow;
    private View locationRow;
    private TextView locationValue;
    private View mapOverlay;

    /**
     * Built in onMapReady from markerColor and used by updateView for every marker it draws, so it
     * is null until the map is ready.
     */
    private BitmapDescriptor marker;
    private GoogleMap map;
    private MapFragment mapFragment;
    /**
     * Resolved in onCreateView, before any map exists, so that onMapReady can build the marker
     * icon without going back to resources.
     */
    private int markerColor;
    private MarkerOptions options;

    private TextView descriptionButton;

    private GatewayConnection data;
    private LinkInfo info;
    /**
     * Holds the last dialog built by any show method; dismissDialogs closes only this one, so a
     * dialog that was replaced without being dismissed first stays open.
     */
    private MaterialDialog saveDialog;

    private GoogleApiHelper googleApiClient;
    /**
     * Set by showGettingLocationDialog and cleared by onLocationChanged once it saves a fix; the
     * 15-second timeout also checks it to see whether it is still waiting.
     */
    private boolean shouldSaveOnNextLocation;
    /**
     * Latest device fix, replaced on every onLocationChanged; once it is non-null the location
     * button saves it directly instead of waiting for a new fix.
     */
    private LatLng autoLatLng;

    /**
     * Both attach overloads fetch the same shared helper, so on platforms where both run the field
     * simply gets the same value twice; startLocationUpdates and stopLocationUpdates need it set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        googleApiClient = App.getInstance().getGoogleApiHelper();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        googleApiClient = App.getInstance().getGoogleApiHelper();
    }

    /**
     * Finds the name, location and map-overlay views and wires their listeners; the map itself is
     * added later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home_properties_settings, null);

        nameValue = (EditText) view.findViewById(R.id.homeNameValue);
        // We create a new OnClickListener for our name EditText
        View.OnClickListener nameValueClickListener = new View.OnClickListener() {
            // When the field is tapped and holds two or more characters with the cursor at
            // position 0, the cursor moves to the end; for example, "Home" with the cursor at 0
            // gets selection 4.
            @Override
            public void onClick(View v) {
                // We check that the View is our EditText
                if (v.getId() == nameValue.getId()) {
                    // We set the EditText Cursor to be visible
                    nameValue.setCursorVisible(true);

                    // If there is text and the cursor is still at the start
                    if (nameValue.length() > 1 && nameValue.getSelectionStart() < 1) {
                        // Move the cursor to the end of the EditText text
                        nameValue.setSelection(nameValue.length());
                    }
                }
            }
        };
        // We add the OnClickListener to our name EditText
        nameValue.setOnClickListener(nameValueClickListener);
        // The cursor is hidden on every editor action, but the keyboard is hidden only when a key
        // event with the Enter key arrives; IME actions that pass a null event leave it open.
        nameValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                nameValue.setCursorVisible(false);
                if (event != null) {

                    // Only when the enter key is pressed.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(nameValue.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false lets the editor's default handling of the action continue.
                return false;
            }
        });
        nameValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    nameValue.setCursorVisible(false);
                }

            }
        });

        nameRow = view.findViewById(R.id.nameRow);
        // A tap anywhere on the name row focuses the field and forces the soft keyboard open, so
        // the row acts as a larger target than the field itself.
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameValue.setCursorVisible(true);
                nameValue.requestFocus();
                nameValue.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameValue, InputMethodManager.SHOW_FORCED);
            }
        });

        locationRow = view.findViewById(R.id.locationRow);
        // The location row and the map overlay both open the same location picker activity.
        locationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSelect();
            }
        });

        locationValue = (TextView) view.findViewById(R.id.locationValue);

        markerColor = view.getContext().getResources().getColor(GoogleMapUtils.markerColorResource);

        mapOverlay = view.findViewById(R.id.mapOverlay);
        mapOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocationSelect();
            }
        });
        // Kept invisible until onMapReady fades it in, so taps on the map area do nothing before
        // the map is ready.
        mapOverlay.setVisibility(View.INVISIBLE);

        descriptionButton = (TextView) view.findViewById(R.id.userLocation);
        // The first press with no known fix checks the permission; a second press after a fix
        // arrived saves that fix at once.
        descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (autoLatLng == null) {
                    Log.d(TAG, "we are getting the location");
                    // When the permission is granted, the waiting dialog is shown before listening
                    // starts, so the flag it sets is already true when the first fix arrives; both
                    // non-granted states ask for the permission again.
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
                    }

                } else {
                    dismissDialogs();
                    setLinkLocation(autoLatLng);
                    Log.d(TAG, "we have a location already");
                }
            }
        });
        return view;
    }

    /**
     * Not granted with a rationale to show gives DENIED; not granted without one gives
     * BLOCKED_OR_NEVER_ASKED, a value that covers both a first request and a blocked permission.
     */
    @PermissionStatus
    public static int getPermissionStatus(Activity context, String androidPermissionName) {
        if (ContextCompat.checkSelfPermission(context, androidPermissionName) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, androidPermissionName)) {
                return BLOCKED_OR_NEVER_ASKED;
            }
            return DENIED;
        }
        return GRANTED;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting camera, used only when the map fragment is newly created here; updateView moves
        // the camera to the link once its coordinates are known.
        CameraPosition holland;
        holland = new CameraPosition.Builder().
                target(new LatLng(52.1092717, 5.1809676))
                .zoom(13.0f)
                .build();

        // An existing child map fragment is reused, for example after the view is recreated, so a
        // second map is not added to the same container.
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.locationSelectMap);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance(new GoogleMapOptions().camera(holland).liteMode(true));
            getChildFragmentManager().beginTransaction()
                    .add(R.id.locationSelectMap, mapFragment)
                    .commit();
        }

        // Turns off the map's own controls and makes its view non-clickable, so taps go through
        // mapOverlay instead; map is assigned before updateView because updateView skips the
        // marker while map is null.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                marker = GoogleMapUtils.getMarkerIcon(markerColor);

                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                mapFragment.getView().setClickable(false);

                map = googleMap;

                ViewAnimationHelper.fadeInView(mapOverlay);
                updateView();
            }
        });
    }

    /**
     * Listening starts early when the permission is already granted, so autoLatLng may be filled
     * before the button is pressed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }

        data = App.getInstance().getGatewayConnection();

        // info keeps its previous value when the shared LinkInfo is currently null; the activity
        // is closed only if no LinkInfo was ever loaded or the connection lacks account and
        // gateway details.
        if (App.getInstance().getCoreLinkData().getLinkInfo() != null) {
            info = App.getInstance().getCoreLinkData().getLinkInfo();
        }

        if (data == null || !data.haveAccountAndGatewayConnectionDetails() || info == null) {
            finish();

        } else {
            updateView();
        }
    }

    /**
     * Stops the location listener and closes the current dialog before the fragment pauses, so no
     * fix or dialog outlives the visible screen.
     */
    @Override
    public void onPause() {
        stopLocationUpdates();

        dismissDialogs();

        super.onPause();
    }

    /**
     * The name field is rewritten only when it differs from the stored name, so equal text is not
     * set again; a null stored name counts as "".
     */
    private void updateView() {
        if (data != null && nameValue != null) {
            String dataName = data.getName() != null ? data.getName() : "";
            String fieldName = nameValue.getText() + "";
            if (!dataName.equals(fieldName)) {
                nameValue.setText(dataName);
            }
        }

        if (info != null) {
            if (locationValue != null) {
                locationValue.setText(info.getCity());
            }

            // Latitude and longitude are stored as strings in LinkInfo and parsed here; the old
            // marker is cleared, the camera moves to the point at zoom 14 and one new marker is
            // added.
            if (info.hasValidLatLng() && map != null) {
                map.clear();

                LatLng latlng = new LatLng(
                        Double.parseDouble(info.getLatitude()),
                        Double.parseDouble(info.getLongitude()));

                options = new MarkerOptions().position(latlng).icon(marker);

                map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(latlng, 14)
                );

                map.addMarker(options);
            }
        }
    }

    /**
     * An empty grantResults array is handled like a denial; on a grant, listening starts before
     * the waiting dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "check : " + requestCode + permissions + grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    Log.d(TAG, "allow");
                    startLocationUpdates();
                    showGettingLocationDialog();
                } else {
                    // permission denied
                    Log.d(TAG, "deny");
                }
                break;
        }
    }

    /**
     * From Android M onward the fragment's own requestPermissions sends the result back to this
     * fragment's onRequestPermissionsResult; below M, ActivityCompat sends it to the activity
     * instead.
     */
    public void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);

        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);

        }
    }

    /**
     * Registers this fragment with the shared helper, and fixes then arrive in onLocationChanged;
     * stopLocationUpdates removes it again in onPause.
     */
    private void startLocationUpdates() {
        googleApiClient.addLocationListener(this);
    }

    private void stopLocationUpdates() {
        googleApiClient.removeLocationListener(this);
    }

    /**
     * Every fix replaces autoLatLng, but only the first one after the waiting dialog appears is
     * saved; the flag is cleared before saving, so later fixes do not trigger a second save.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "new location" + location);

        autoLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (shouldSaveOnNextLocation) {
            shouldSaveOnNextLocation = false;
            dismissDialogs();
            setLinkLocation(autoLatLng);
        }
    }

    /**
     * The dialog is dismissed before the activity finishes, so it is not left attached to a
     * closing window.
     */
    private void finish() {
        dismissDialogs();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Order of checks: a valid name is sent; otherwise "too short" is reported first, then "not
     * allowed", and any other invalid name closes the screen without saving.
     */
    public void saveSettings() {
        String newNameValue = nameValue.getText().toString();

        if (!Utils.isValidLinkName(newNameValue) || newNameValue == null) {
            if (newNameValue == null) {
                finish();
            } else {
                if (!Utils.linkNameIsLongEnough(newNameValue)) {
                    showNameTooShortError();

                } else if (!Utils.linkNameIsAllowed(newNameValue)) {
                    showLinkNameNotAllowedError();

                } else {
                    finish();

                }
            }

        } else {
            setNewName(newNameValue);

        }
    }

    /**
     * The name is copied into a final local so the response callback can store the exact value
     * that was sent.
     */
    private void setNewName(String toName) {
        final String linkName = toName;

        showSavingProgressPopup();

        EasyOnlineRequestHandler.setLinkName(App.getInstance().getGatewayConnection(), toName,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        // Reuses onPause to stop location updates and close the progress dialog
                        // before the local copies are updated and the activity finishes.
                        HomeSettingsPropertiesFragment.this.onPause();

                        // The new name is written to the connection, to the stored settings and,
                        // when loaded, to the shared LinkInfo, so later screens read the saved
                        // value.
                        App.getInstance().getGatewayConnection().setName(linkName);

                        App.getInstance().getSettings().setGatewayName(linkName);
                        App.getInstance().getSettings().storeSettings();

                        if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getLinkInfo() != null) {
                            App.getInstance().getCoreLinkData().getLinkInfo().setName(linkName);
                        }

                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error dialog is shown only while the fragment is still attached to
                        // an activity.
                        if (getActivity() != null) showSavingErrorPopup();
                    }
                }
        );
    }

    private void dismissDialogs() {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    /**
     * The dialog appears only when the typed text differs from the stored name; for example,
     * stored "Home" and typed "H" shows it, while typed text equal to the stored name closes the
     * screen. OK keeps editing and Discard closes.
     */
    public void showNameTooShortError() {
        boolean dialogShown = false;

        if (data != null && nameValue != null) {
            String dataName = data.getName() != null ? data.getName() : "";
            String fieldName = nameValue.getText() + "";

            if (!dataName.equals(fieldName)) {
                saveDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(R.string.home_settings_properties_name_saving_too_short)
                        .cancelable(false)
                        .positiveText(R.string.dialog_ok)
                        .negativeText(R.string.dialog_discard)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .show();

                dialogShown = true;
            }
        }

        if (!dialogShown) {
            finish();
        }
    }

    /**
     * Does nothing when the fragment is detached, so then no flag is set and no timeout is posted.
     */
    private void showGettingLocationDialog() {
        if (getActivity() != null) {
            // While this flag is set, onLocationChanged saves the next incoming fix as the link
            // location.
            shouldSaveOnNextLocation = true;

            saveDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.setup_flow_link_install_location_service_retrieving)
                    .cancelable(false)
                    .progress(true, 1)
                    .show();

            // After 15000 ms, a search that is still waiting closes its dialog and, if no fix
            // arrived at all, tells the user to pick the location by hand; the runnable is not
            // removed on pause, so it checks getActivity first.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && shouldSaveOnNextLocation) {
                        dismissDialogs();
                        if (autoLatLng == null) {
                            showDialogPickLocationManually();
                        }
                    }
                }
            }, 15000);
        }
    }

    /**
     * Closes whatever dialog is open and shows a non-cancelable progress dialog while the location
     * is saved.
     */
    public void showLocationSavingPopup() {
        dismissDialogs();

        saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_progress)
                .cancelable(false)
                .progress(true, 1)
                .show();
    }

    /**
     * Retry saves autoLatLng again, which is the latest fix and so may differ from the one that
     * failed; Cancel only closes the dialog.
     */
    public void showSavingLocationErrorPopup() {
        dismissDialogs();

        saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_error)
                .cancelable(false)
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        setLinkLocation(autoLatLng);
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .show();
    }

    /**
     * The same name comparison as in showNameTooShortError decides the outcome: progress is shown
     * only for a changed name, and an unchanged one closes the screen.
     */
    public void showSavingProgressPopup() {
        boolean dialogShown = false;

        if (data != null && nameValue != null) {
            String dataName = data.getName() != null ? data.getName() : "";
            String fieldName = nameValue.getText() + "";

            if (!dataName.equals(fieldName)) {
                saveDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(R.string.home_settings_properties_saving_progress)
                        .cancelable(false)
                        .progress(true, 1)
                        .show();

                dialogShown = true;
            }
        }

        if (!dialogShown) {
            finish();
        }
    }

    /**
     * Retry resends the field text captured when this dialog was built, not any later edit;
     * Discard closes the screen.
     */
    public void showSavingErrorPopup() {
        boolean dialogShown = false;

        if (data != null && nameValue != null) {
            String dataName = data.getName() != null ? data.getName() : "";
            final String fieldName = nameValue.getText() + "";

            if (!dataName.equals(fieldName)) {
                saveDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(R.string.home_settings_properties_saving_error)
                        .cancelable(false)
                        .positiveText(R.string.dialog_retry)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                setNewName(fieldName);
                            }
                        })
                        .negativeText(R.string.dialog_discard)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .show();

                dialogShown = true;
            }
        }

        if (!dialogShown) {
            finish();
        }
    }

    /**
     * OK closes only the dialog so the name can be edited again; Discard closes the screen.
     */
    private void showLinkNameNotAllowedError() {
        if (getActivity() != null) {
            dismissDialogs();

            saveDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_link_name_not_allowed_error_message)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_discard)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows a message to the user that the location has to be picked manually
     */
    private void showDialogPickLocationManually() {
        // Replaces any open dialog; closing it leaves the screen open, so the location row can
        // still be used.
        if (getActivity() != null) {
            dismissDialogs();

            saveDialog = new MaterialDialog.Builder(getActivity())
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
     * Skipped while detached, because the Intent needs an activity as its context.
     */
    private void openLocationSelect() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), SettingsLocationActivity.class));
        }
    }

    /**
     * Looks up the city of the given latlng and saves both as the link location
     */
    private void setLinkLocation(final LatLng newLatLng) {
        // The city is looked up off the main thread; none found leaves it null, and the location
        // is still sent.
        showLocationSavingPopup();
        Utils.locationNameOnMainThread(getActivity(), newLatLng.latitude, newLatLng.longitude, new Utils.locationNameListener() {
            @Override
            public void onLocationName(String city) {
                // A city that arrives after the fragment has detached is dropped, so nothing is
                // sent.
                if (getActivity() != null) sendLinkLocation(newLatLng, city);
            }
        });
    }

    /**
     * On success the coordinates are written to LinkInfo with Double.toString, in the string form
     * updateView parses back, and the geofence is updated with callbacks that ignore the result.
     */
    private void sendLinkLocation(final LatLng newLatLng, final String finalCity) {
        if (App.getInstance().getGatewayConnection() != null) {
            LinkRequestHandler.setLinkLocation(
                    App.getInstance().getGatewayConnection(),
                    newLatLng.latitude,
                    newLatLng.longitude,
                    finalCity,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            if (App.getInstance().getCoreLinkData() != null &&
                                    App.getInstance().getCoreLinkData().getLinkInfo() != null) {
                                App.getInstance().getCoreLinkData().getLinkInfo().setLatitude(Double.toString(newLatLng.latitude));
                                App.getInstance().getCoreLinkData().getLinkInfo().setLongitude(Double.toString(newLatLng.longitude));
                                App.getInstance().getCoreLinkData().getLinkInfo().setCity(finalCity);

                                GeoUtils.updateGeofence(
                                        App.getInstance().getGatewayConnection().getIdentifier(),
                                        newLatLng.latitude,
                                        newLatLng.longitude,
                                        new ResultCallbacks<Status>() {
                                            @Override
                                            public void onSuccess(@NonNull Status status) {

                                            }

                                            @Override
                                            public void onFailure(@NonNull Status status) {

                                            }
                                        }
                                );

                                // The view is refreshed only while attached, which moves the map
                                // marker and city text to the new location.
                                if (getActivity() != null) {
                                    dismissDialogs();
                                    updateView();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The HTTP status is logged only when the error carries a network
                            // response; the retry dialog is shown only while attached.
                            if (getActivity() != null) {
                                showSavingLocationErrorPopup();
                            }
                            if (error != null && error.networkResponse != null) {
                                Log.d(TAG, "Error Response: " + error.networkResponse.statusCode);
                            }
                        }
                    }
            );

        } else {
            // Without a connection nothing is sent, and the saving dialog is closed so it does not
            // stay open.
            dismissDialogs();
            Log.d(TAG, "Gateway Connection is NULL");
        }
    }

    /**
     * Source-only retention: the annotation lets lint check values at compile time and is not kept
     * at runtime.
     */
    @IntDef({GRANTED, DENIED, BLOCKED_OR_NEVER_ASKED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {
    }
}
