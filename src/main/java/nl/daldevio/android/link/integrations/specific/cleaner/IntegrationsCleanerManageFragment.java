/*
 * Shows the cleaner devices the gateway reports, lets the user refresh that list through a
 * discovery chain, and lets the user disconnect the cleaner account. onResume loads the device
 * list and onPause stops the chain, clears the list and closes the loading dialog. A refresh runs
 * as a chain of requests: discover the bridges, ask each bridge for its identifier, pair each one
 * with the web endpoint, then reload the device list after the last pairing succeeds. The fields
 * deviceList, bridgeList, pairedBridgeCount, pauseIntegration and loadingDialog carry state
 * between these asynchronous callbacks. Each failed request closes the loading dialog and opens an
 * error dialog whose retry button repeats a fixed step.
 */
package nl.daldevio.android.link.integrations.specific.cleaner;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.integrations.specific.adapter.IntegrationsManageDeviceAdapter;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceModel;
import nl.daldevio.android.link.library.link.device.model.integration.cleaner.CleanerModel;
import nl.daldevio.android.link.library.link.integration.model.BridgeModel;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIntegrationResponse;
import nl.daldevio.android.link.library.link.integration.response.RevokedAccountResponse;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment manages all actions of Cleaner Integrations.
 * It shows cleaner's devices and allows user to disconnect from integration
 */
public class IntegrationsCleanerManageFragment extends Fragment {
    private static final String TAG = IntegrationsCleanerManageFragment.class.getSimpleName();
    protected Toolbar toolbar;
    protected TextView emailAccount;
    protected TextView statusAccount;
    protected TextView disconnectButton;
    private RecyclerView devicesView;
    private IntegrationsManageDeviceAdapter adapter;
    /**
     * Stays null until the first device-list response arrives, and updateView treats non-null as
     * "connected". onPause only empties it, so after the first load it never returns to null.
     */
    private ArrayList<IntegrationDeviceModel> deviceList;
    /**
     * Holds the bridges from the latest discovery response. Its size is the number of successful
     * pairings needed before the device list is reloaded.
     */
    private ArrayList<BridgeModel> bridgeList;
    /**
     * Only the most recently built loading dialog is referenced, so dismissLoadingDialog can close
     * only that one. An earlier dialog that is still showing when a new one is built is no longer
     * reachable from here.
     */
    private MaterialDialog loadingDialog;
    private View loadingView;
    /**
     * True from onPause until onResume. The discovery, identifier and pairing steps check it and
     * send no request while it is set.
     */
    private boolean pauseIntegration;
    /**
     * Counts successful pairings in the current discovery round. It is reset to zero each time a
     * discovery response arrives.
     */
    private int pairedBridgeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings_integrations_cleaner_manage, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        loadingView = view.findViewById(R.id.loadingLayout);

        // The toolbar belongs to the hosting activity's layout, not this fragment's, so it is
        // looked up through getActivity().
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.integrations_cleaner_settings_header);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_small);
        emailAccount = (TextView) view.findViewById(R.id.cleanerAccountLabel);
        statusAccount = (TextView) view.findViewById(R.id.cleanerAccountValue);
        disconnectButton = (TextView) view.findViewById(R.id.cleanerControlButton);
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisconnectDialog();
            }
        });

        devicesView = (RecyclerView) view.findViewById(R.id.cleanerList);

        // The adapter starts with an empty list and is filled later by updateView. A click on a
        // view whose tag is an Integer is treated as a device index, and any other click starts a
        // full refresh through the discovery chain.
        adapter = new IntegrationsManageDeviceAdapter<IntegrationDeviceModel>(new ArrayList<IntegrationDeviceModel>(), getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && (v.getTag() instanceof Integer)) {
                    connectCleanerDevice((Integer) v.getTag());
                } else {
                    refreshDeviceList();
                }
            }
        });
        devicesView.setAdapter(adapter);
        devicesView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip a layout pass when the data changes.
        devicesView.setHasFixedSize(true);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, because onPause empties it.
        gettingIntegrationDevicesList();
        pauseIntegration = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog here keeps a non-cancelable spinner from staying on screen when the
        // user returns.
        dismissLoadingDialog();
        pauseIntegration = true;
        // The list object is kept and only emptied, so any later updateView call still takes the
        // connected branch.
        if (deviceList != null) {
            deviceList.clear();
        }
    }

    /**
     * Does nothing until a device-list response has set deviceList. After that it hides the
     * loading layout, pushes the list into the adapter, fills in the account labels and closes the
     * loading dialog.
     */
    private void updateView() {
        boolean connected = deviceList != null;
        int visibility = connected ? View.GONE : View.VISIBLE;
        if (connected) {
            // The fade runs only when the layout's visibility actually has to change, so repeated
            // updates do not animate again.
            if (loadingView != null && visibility != loadingView.getVisibility()) {

                final int loadingViewVisibility = visibility;
                // Posting the fade puts it on the view's message queue, so it runs after the
                // pending layout pass.
                loadingView.post(new Runnable() {
                    public void run() {
                        ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                    }
                });
            }

            // Update values
            adapter.setListDevices(deviceList);
            adapter.notifyDataSetChanged();
            // The label shows the username of the current gateway connection, not a value from the
            // device response.
            emailAccount.setText(App.getInstance().getGatewayConnection().getUsername());
            statusAccount.setText(R.string.integrations_connected);
            dismissLoadingDialog();
        }
    }

    private void refreshDeviceList() {
        discoveryIntegration();
    }

    private void connectCleanerDevice(int integrationModelIndex) {
    }

    /**
     * @description method to create and show dialog
     */
    private void showDisconnectDialog() {
        // The dialog opens only while the fragment is attached to an IntegrationsCleanerActivity,
        // so a detached fragment or another host shows nothing.
        if (getActivity() != null && getActivity() instanceof IntegrationsCleanerActivity) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.integrations_cleaner_manage_disconnect_button)
                    .content(R.string.integrations_cleaner_manage_disconnect_dialog)
                    .cancelable(false)
                    .negativeText(R.string.dialog_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.dialog_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming starts the revoke request, which opens its own loading
                            // dialog.
                            revokeIntegrationAccount();
                        }
                    })
                    .show();
        }
    }

    /**
     * @description method to create and show loading dialog
     */
    private void showLoadingDialog(String content) {
        if (getActivity() != null) {
            // progress(true, 100) builds an indeterminate spinner, so the maximum of 100 has no
            // visible effect.
            loadingDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true, 100)
                    .content(content)
                    .cancelable(false)
                    .build();
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Guards against a dismiss call made before any loading dialog has been built.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // region Get devices list:
    private void gettingIntegrationDevicesList() {
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection != null) {
            LinkRequestHandler.getListDevices(gatewayConnection, new Response.Listener<DeviceModel[]>() {

                @Override
                public void onResponse(DeviceModel[] result) {

                    // Only CleanerModel entries are kept, each cast to IntegrationDeviceModel. For
                    // example, a response of five devices with two cleaners gives a list of two.
                    List<DeviceModel> deviceModelList = Arrays.asList(result);
                    // A new list replaces the old one on each response, so entries from an earlier
                    // response never pile up.
                    deviceList = new ArrayList<>();
                    for (int i = 0; i < deviceModelList.size(); i++) {
                        if (deviceModelList.get(i) instanceof CleanerModel) {
                            deviceList.add((IntegrationDeviceModel) deviceModelList.get(i));
                        }
                    }
                    updateView();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error dialog is shown first and also closes the loading dialog. The
                    // logging below only runs when the failure came with an HTTP response.
                    showDeviceErrorDialog();
                    if (volleyError != null && volleyError.networkResponse != null) {
                        Log.d(TAG, "check status error: " + volleyError.networkResponse.statusCode);

                        // new String(byte[]) decodes the body with the platform default charset.
                        String json = new String(volleyError.networkResponse.data);

                        // trimMessage returns null when the body is not a JSON object or has no
                        // "message" key, so null may be logged here.
                        String message = trimMessage(json, "message");

                        Log.d(TAG, "display error message: " + message);
                    }
                }
            });
        }
    }
    // endregion

    // region Revoke Integration Account
    private void revokeIntegrationAccount() {
        if (getActivity() != null) {
            // The dialog is shown before the connection check, so with no gateway connection it
            // is closed again below.
            showLoadingDialog(getActivity().getString(R.string.integrations_control_disconnect_text));
            GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

            if (gatewayConnection != null) {

                LinkRequestHandler.revokeIntegrationAccount(gatewayConnection, DeviceTypeEnum.Cleaner, new Response.Listener<RevokedAccountResponse>() {
                    @Override
                    public void onResponse(RevokedAccountResponse revokedAccountResponse) {
                        // The revoked flag is only logged. Any successful response closes the
                        // dialog and leaves the screen.
                        Log.d(TAG, "check revoked response: " + revokedAccountResponse.isRevoked());
                        dismissLoadingDialog();
                        if (getActivity() != null) {
                            // Going back is skipped if the fragment has detached while the request
                            // was running.
                            getActivity().onBackPressed();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The error dialog's retry button calls this method again, which opens a
                        // fresh loading dialog.
                        showErrorDialog();
                        if (volleyError != null && volleyError.networkResponse != null) {
                            Log.d(TAG, "check status error: " + volleyError.networkResponse.statusCode);

                            String json = new String(volleyError.networkResponse.data);

                            String message = trimMessage(json, "message");

                            Log.d(TAG, "display error message: " + message);
                        }
                    }
                });
            } else {
                dismissLoadingDialog();
            }
        }
    }
    // endregion

    // region Discovery Integration Devices
    /**
     * All request chain in discovery integration devices to bridge and gateway.
     * Method run chain request exchange data to gateway and bridge
     */
    private void discoveryIntegration() {
        if (getActivity() != null) {
            // The loading dialog opens before the connection and pause checks. If either check
            // fails, no request is sent.
            showLoadingDialog(getActivity().getString(R.string.integrations_refresh_list_dialog));
            GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

            if (gatewayConnection != null && !pauseIntegration) {

                LinkRequestHandler.discoveryIntegration(gatewayConnection, DeviceTypeEnum.Cleaner, new Response.Listener<DiscoveryIntegrationResponse>() {
                    @Override
                    public void onResponse(DiscoveryIntegrationResponse response) {
                        // The list is kept in the field because pairWebEndpoint compares the
                        // number of paired bridges against its size.
                        bridgeList = response.getListIntegrationDevice();
                        // Resetting the counter here gives each refresh round a fresh count
                        // against the new bridgeList.
                        pairedBridgeCount = 0;
                        // With zero bridges no pairing callback will ever run, so the dialog is
                        // closed here. The device list is not reloaded in that case.
                        if (bridgeList.isEmpty()) {
                            dismissLoadingDialog();
                        }
                        // Identifier requests for all bridges are sent without waiting on each
                        // other. The index is passed along only so the pairing step can log it.
                        for (int i = 0; i < bridgeList.size(); i++) {
                            discoveryIdentifier(bridgeList.get(i).getIdentifier(), i);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Retry in this dialog restarts the chain from discovery.
                        showIntegrationErrorDialog();
                        if (error != null && error.networkResponse != null) {
                            Log.d(TAG, "check status error: " + error.networkResponse.statusCode);

                            String json = new String(error.networkResponse.data);

                            String message = trimMessage(json, "message");

                            Log.d(TAG, "display error message: " + message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Step two: asks the gateway about one bridge's identifier and hands the answer to
     * pairWebEndpoint. Nothing is sent while the fragment is paused.
     */
    private void discoveryIdentifier(String identifier, final int position) {
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

        if (gatewayConnection != null && !pauseIntegration) {

            LinkRequestHandler.discoveryIdentifier(gatewayConnection, DeviceTypeEnum.Cleaner, identifier, new Response.Listener<DiscoveryIdentifierResponse>() {
                @Override
                public void onResponse(DiscoveryIdentifierResponse discoveryIdentifierResponse) {
                    pairWebEndpoint(discoveryIdentifierResponse, position);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // One failed bridge shows the error dialog, while requests for the other
                    // bridges may still complete in the background.
                    showIntegrationErrorDialog();
                    if (error != null && error.networkResponse != null) {

                        String json = new String(error.networkResponse.data);

                        String message = trimMessage(json, "message");

                        Log.d(TAG, "display error message: " + message);
                    }
                }
            });
        }
    }

    /**
     * Step three: pairs one bridge and counts the successes. position is used only in the log.
     */
    private void pairWebEndpoint(DiscoveryIdentifierResponse response, final int position) {
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

        if (gatewayConnection != null && !pauseIntegration) {

            // Pairings for all bridges are in flight at once. The reload fires only once every
            // bridge has answered with success, in whatever order they arrive.
            LinkRequestHandler.pairWebEndPoint(gatewayConnection, response, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    // Reload the device list once the last bridge has been paired
                    if (++pairedBridgeCount == bridgeList.size()) {
                        Log.d(TAG, "next, position: " + position);
                        // The reload reaches updateView, which closes the loading dialog opened by
                        // discoveryIntegration.
                        gettingIntegrationDevicesList();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failed pairings are not counted, so the list is not reloaded until a retry
                    // completes a new round.
                    showIntegrationErrorDialog();
                    if (error != null && error.networkResponse != null) {

                        String json = new String(error.networkResponse.data);

                        String message = trimMessage(json, "message");

                        Log.d(TAG, "display error message: " + message);
                    }
                }
            });
        }
    }
    // endregion

    // region Dialog to show:
    // for Revoke
    private void showErrorDialog() {
        // The loading dialog is closed first so that only the error dialog is on screen.
        dismissLoadingDialog();
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.dialog_title_setup_link_server_error)
                    .content(R.string.dialog_message_setup_link_generic_request_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retry repeats only the revoke request.
                            revokeIntegrationAccount();
                        }
                    })
                    .negativeText(R.string.dialog_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Back leaves the screen without retrying.
                            getActivity().onBackPressed();
                        }
                    })
                    .show();
        }
    }

    // for discovery and pair bridge
    private void showIntegrationErrorDialog() {
        // Shared by all three chain steps, so the user cannot tell which step failed.
        dismissLoadingDialog();
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.dialog_title_setup_link_server_error)
                    .content(R.string.dialog_message_setup_link_generic_request_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retry always restarts the whole chain from discovery, which resets
                            // pairedBridgeCount, rather than repeating the failed step.
                            discoveryIntegration();
                        }
                    })
                    .negativeText(R.string.dialog_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().onBackPressed();
                        }
                    })
                    .show();
        }
    }

    // for gateway
    private void showDeviceErrorDialog() {
        // Used only when loading the device list fails.
        dismissLoadingDialog();
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.integrations_get_devices_error_title)
                    .content(R.string.integrations_get_devices_error_content)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retry reloads the device list directly, without running the
                            // discovery chain.
                            gettingIntegrationDevicesList();
                        }
                    })
                    .negativeText(R.string.dialog_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getActivity().onBackPressed();
                        }
                    })
                    .show();
        }
    }
    // endregion

    public String trimMessage(String json, String key) {
        String trimmedString = null;

        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }
}
