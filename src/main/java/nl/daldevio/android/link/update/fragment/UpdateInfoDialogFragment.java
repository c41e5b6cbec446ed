/*
 * Shows a non-cancelable dialog that offers a firmware update, in one of two modes chosen by
 * firmwareToDownload. When it is null, each onResume requests update info from the gateway through
 * LinkRequestHandler and shows the loading state until a Volley callback arrives. The response
 * then fills the subtitle and, for LED devices, the description, and is kept for the install step.
 * When firmwareToDownload is set, no request is made, the close button is hidden and the content
 * shows at once. Both setters must be called before the view is created, because onCreateView and
 * onViewCreated read them.
 */
package nl.daldevio.android.link.update.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kennyc.view.MultiStateView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.update.model.UpdateType;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.update.UpdateActivity;
import nl.daldevio.android.link.update.interfaces.IUpdateHandler;

/**
 * Dialog fragment that shows information about an available update to the user.
 */
public class UpdateInfoDialogFragment extends LinkDialogFragment {

    //region Fields
    public static final String TAG = UpdateInfoDialogFragment.class.getSimpleName();
    public static final String STATE_LOADING = "state_loading";
    public static final String STATE_NORMAL_CONTENT = "state_normal";
    private MultiStateView stateView;
    private View normalContent;
    private View expandedContent;
    private View closeButton;
    /**
     * True between showLoadingUpdateInfo and hideLoadingUpdateInfo, so a repeated load does not
     * switch to the loading state again.
     */
    private boolean showingLoadingLayout;
    private ImageView image;
    private AppCompatTextView title;
    private AppCompatTextView subTitle;
    private AppCompatTextView description;
    private AppCompatButton installButton;
    private AppCompatButton laterButton;
    /**
     * Last response from the gateway. It stays null until a request succeeds and is then sent to
     * UpdateActivity as apply_update.
     */
    private UpdateInfoResponse updateInfo;
    private boolean shouldGoBackToLogin;
    /**
     * A non-null value selects forced mode: no info request, no close button, and the value is
     * sent as forced_update.
     */
    private String firmwareToDownload;
    //endregion

    //region Constructor
    public static UpdateInfoDialogFragment newInstance() {
        // No argument bundle is set; configuration goes through setFirmwareToDownload and
        // setShouldGoBackToLogin before the view is created.
        return new UpdateInfoDialogFragment();
    }
    //endregion

    //region Fragment operations
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the view that will be shown with this fragment
        final View view = inflater.inflate(R.layout.fragment_update_available_dialog, container, false);

        // Get controls
        stateView = view.findViewById(R.id.statefulLayout);
        normalContent = view.findViewById(R.id.normalContent);
        expandedContent = view.findViewById(R.id.expandedContent);
        closeButton = view.findViewById(R.id.closeButton);

        image = view.findViewById(R.id.headerIcon);
        image.setImageResource(R.drawable.ic_firmware_update_large);
        image.setClickable(false);

        title = view.findViewById(R.id.title);
        subTitle = view.findViewById(R.id.subtitle);
        description = view.findViewById(R.id.description);

        installButton = view.findViewById(R.id.buttonInstall);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the MainActivity show-dialog flag before UpdateActivity is launched.
                cancelDialog();
                startUpdate();
            }
        });

        laterButton = view.findViewById(R.id.buttonLater);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                dismiss();

                // With shouldGoBackToLogin set, dismissing also hands navigation to
                // MainActivity.decideBackOption.
                if (shouldGoBackToLogin) {
                    MainActivity.decideBackOption(getActivity());
                }
            }
        });

        // The label is chosen once at inflation, so calling setShouldGoBackToLogin afterwards
        // changes what the later button does but not its text.
        if (shouldGoBackToLogin) {
            laterButton.setText(R.string.dialog_back);
        }
        // Default texts. A successful load replaces the subtitle with the response description
        // and, for the two LED types, the description.
        title.setText(R.string.setup_flow_link_update_title);
        description.setText(R.string.setup_flow_link_update_firmware_description);
        subTitle.setText(R.string.setup_flow_link_update_firmware_subtitle);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (firmwareToDownload == null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateInfoDialogFragment.this.dismiss();
                }
            });
        } else {
            // INVISIBLE hides the button but keeps its space in the layout.
            closeButton.setVisibility(View.INVISIBLE);
        }
        // consume clicks on the dialog itself
        view.setOnClickListener(null);
        // Back presses and outside touches do not dismiss the dialog; only the buttons, and close
        // outside forced mode, do.
        setCancelable(false);
        // Forced mode never loads, so the content state is selected here instead of in
        // hideLoadingUpdateInfo.
        if (firmwareToDownload != null) {
            // show the content state
            stateView.setViewState(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, so returning to the dialog refreshes the info.
        if (firmwareToDownload == null) {
            loadUpdateInfo();
        }
    }
    //endregion

    //region Click handlers

    //region start update
    private void startUpdate() {
        Intent intent = new Intent(getActivity(), UpdateActivity.class);
        Bundle bundle = new Bundle();
        // forced_update takes precedence over apply_update. If neither value is available, only
        // the two boolean flags are sent, and both are always true.
        if (firmwareToDownload != null) {
            bundle.putString("forced_update", getFirmwareToDownload());
        } else if (updateInfo != null) {
            bundle.putSerializable("apply_update", updateInfo);
        }
        bundle.putBoolean("should_restart_app", true);
        bundle.putBoolean("should_enter_from_bottom", true);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    public String getFirmwareToDownload() {
        return firmwareToDownload;
    }

    public void setFirmwareToDownload(String firmwareToDownload) {
        this.firmwareToDownload = firmwareToDownload;
    }
    //endregion

    //region should go back to login control

    /**
     * This method obtains the shouldGoBackToLogin value
     *
     * @return shouldGoBackToLogin value, true if the user should be taken back to the login, false otherwise.
     */
    public boolean isShouldGoBackToLogin() {
        return shouldGoBackToLogin;
    }
    //endregion

    /**
     * sets the shouldGoBackToLogin value.
     *
     * @param shouldGoBackToLogin value to set
     */
    public void setShouldGoBackToLogin(boolean shouldGoBackToLogin) {
        this.shouldGoBackToLogin = shouldGoBackToLogin;
    }

    //endregion

    private void cancelDialog() {
        // Only a MainActivity host has its show-dialog flag cleared; other hosts are left
        // unchanged.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setShowDialog(false);
            Log.d(TAG, "check boolean value : " + ((MainActivity) getActivity()).isShowDialog());
        }
    }

    //region Private methods
    private void loadUpdateInfo() {
        // The guard only skips re-entering the loading UI; the request below is still sent each
        // time.
        if (!showingLoadingLayout) {
            showLoadingUpdateInfo();
        }

        Response.Listener<UpdateInfoResponse> listener = new Response.Listener<UpdateInfoResponse>() {
            @Override
            public void onResponse(UpdateInfoResponse updateResponse) {
                // Responses that arrive after the fragment is detached are dropped, since the
                // views and getString need an attached activity.
                if (getActivity() != null) {
                    updateInfo = updateResponse;
                    // Hosts implementing IUpdateHandler also receive the response as the firmware
                    // to install.
                    if (getActivity() instanceof IUpdateHandler) {
                        ((IUpdateHandler) getActivity()).setFirmwareResponseToInstall(updateResponse);
                    }

                    subTitle.setText(updateInfo.getDescription());
                    if (updateInfo.getType().equals(UpdateType.DeviceUpdate)) {
                        if (updateInfo.getDeviceFirmwareUpdate() != null) {
                            // The device type's name resource from DeviceHelpers is inserted into
                            // the LED description; other device types keep the default firmware
                            // description.
                            DeviceHelper deviceHelper = DeviceHelpers.get(updateInfo.getDeviceFirmwareUpdate().getUpdateDeviceType());
                            String deviceName = getActivity().getString(deviceHelper.getTypeNameResource());
                            DeviceTypeEnum deviceType = updateInfo.getDeviceFirmwareUpdate().getUpdateDeviceType();
                            if (DeviceTypeEnum.HWLed2Ch.equals(deviceType) || DeviceTypeEnum.HWLed5Ch.equals(deviceType)) {
                                String deviceString = getActivity().getResources().getString(R.string.update_device_firmware_led_description, deviceName);
                                description.setText(deviceString);
                            }
                        }
                    }
                    // The content state is restored only after the texts have been updated.
                    hideLoadingUpdateInfo();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the default texts stay and updateInfo keeps its earlier value, so
                // install may send no apply_update extra.
                Log.e(TAG, "loading update info failed", error);
                hideLoadingUpdateInfo();
            }
        };
        // The request is sent over the app-wide gateway connection obtained from App.
        LinkRequestHandler.getFirmwareUpdateInfo(App.getInstance().getGatewayConnection(), listener, errorListener);
    }

    private void hideLoadingUpdateInfo() {
        // If the fragment is detached, the flag stays true, so later loads skip
        // showLoadingUpdateInfo.
        if (getActivity() != null) {
            showingLoadingLayout = false;
            expandedContent.setVisibility(View.VISIBLE);
            // show the content state
            stateView.setViewState(0);
        }
    }

    private void showLoadingUpdateInfo() {
        // When detached, nothing changes here, but loadUpdateInfo still sends its request.
        if (getActivity() != null) {
            Log.d(TAG, "showing loading");
            showingLoadingLayout = true;
            // The expanded content is hidden while loading and shown again only once the request
            // completes.
            expandedContent.setVisibility(View.GONE);
            // show the loading state
            stateView.setViewState(3);
        }
    }
    //endregion
}
