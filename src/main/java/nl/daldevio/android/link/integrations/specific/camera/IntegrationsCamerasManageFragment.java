/*
 * A settings screen that lists the camera devices known to the gateway, refreshes them through
 * bridge discovery and pairing, and can disconnect the camera account. On resume it fetches every
 * device and keeps only CameraModel entries for the adapter. A refresh runs a request chain: first
 * it discovers bridges, then it makes an identifier request per bridge, then a pairing request per
 * endpoint. The device list is fetched again only after all pairings have replied. The
 * pauseIntegration flag, the bridge list and a shared pair counter link these asynchronous steps.
 * One loadingDialog field and one errorDialog field are reused by every flow.
 */
package nl.daldevio.android.link.integrations.specific.camera;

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
import nl.daldevio.android.link.library.link.device.model.integration.camera.CameraModel;
import nl.daldevio.android.link.library.link.integration.model.BridgeModel;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIntegrationResponse;
import nl.daldevio.android.link.library.link.integration.response.RevokedAccountResponse;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationsCamerasManageFragment extends Fragment {
    private static final String TAG = IntegrationsCamerasManageFragment.class.getSimpleName();

    /**
     * Set in onPause and cleared in onResume. While true, discovery, identifier and pairing
     * requests are not sent, so a chain started before pausing stops at its next step.
     */
    private boolean pauseIntegration;
    /**
     * Bridges from the latest discovery reply. Its size is the target that pairedBridgeCount must
     * reach before the device list is reloaded.
     */
    private ArrayList<BridgeModel> bridgeList;
    /**
     * Reset to zero for each discovery reply and incremented by each successful pairing reply,
     * whatever order the replies arrive in.
     */
    private int pairedBridgeCount;

    protected Toolbar toolbar;
    //header
    protected TextView emailAccount;
    protected TextView statusAccount;
    protected TextView disconnectButton;

    //list
    private RecyclerView devicesView;

    /**
     * Stays null until the first successful device fetch. updateView treats null as "not loaded
     * yet" and then leaves the screen unchanged.
     */
    private ArrayList<CameraModel> deviceList;

    /**
     * Created empty in onCreateView. Its rows are replaced by updateView whenever a device fetch
     * succeeds.
     */
    private IntegrationsManageDeviceAdapter adapter;

    //dialog
    private MaterialDialog loadingDialog;
    /**
     * Resolved from the inflater's context when the view is created, so later network callbacks
     * can pass them to showLoadingDialog without a context lookup.
     */
    private String loadingText, disconnectingText;
    /**
     * Holds the latest error dialog so that onPause, and showIntegrationErrorDialog, can dismiss
     * it.
     */
    private MaterialDialog errorDialog;

    /**
     * Overlay that is faded to GONE once a device list is available. It is never made visible
     * again by this class.
     */
    private View loadingView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both texts are read before inflation; loadingText is used for refresh and
        // disconnectingText for revoking the account.
        loadingText = inflater.getContext().getString(R.string.integrations_refresh_list_dialog);
        disconnectingText = inflater.getContext().getString(R.string.integrations_control_disconnect_text);

        View rootView = inflater.inflate(R.layout.fragment_settings_integrations_camera_manage, container, false);

        LinearLayoutManager mgr = new LinearLayoutManager(getActivity());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);

        //find views
        loadingView = rootView.findViewById(R.id.loadingLayout);

        // The toolbar belongs to the host activity, not to this fragment's layout, so it is looked
        // up through getActivity() and not rootView.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.integrations_camera_settings_header);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_small);

        //text
        emailAccount = (TextView) rootView.findViewById(R.id.cameraAccountLabel);
        statusAccount = (TextView) rootView.findViewById(R.id.cameraAccountValue);
        disconnectButton = (TextView) rootView.findViewById(R.id.cameraControlButton);
        // The header button opens a confirmation dialog first; the account is revoked only when
        // that dialog is accepted.
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisconnectDialog();
            }
        });

        //list
        devicesView = (RecyclerView) rootView.findViewById(R.id.cameraList);
        // Each row click goes through this one listener. A view tagged with an Integer is treated
        // as a device position; any other view, such as an untagged refresh row, starts bridge
        // discovery.
        adapter = new IntegrationsManageDeviceAdapter(new ArrayList<>(), getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // instanceof is already false for null, so the null check only makes the intent
                // explicit before the cast to int.
                if (view.getTag() != null && view.getTag() instanceof Integer) {
                    connectCamerasDevice((int)view.getTag());
                }else {
                    refreshDeviceList();
                }
            }
        });

        devicesView.setAdapter(adapter);
        devicesView.setLayoutManager(mgr);
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change;
        // the list's own bounds come from the layout.
        devicesView.setHasFixedSize(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The device list is requested again on every resume. This matters because onPause empties
        // deviceList, and the fresh reply replaces it.
        getIntegrationDevicesList();

        // Cleared after the fetch is issued. getIntegrationDevicesList does not read the flag, so
        // the order here does not affect that request.
        pauseIntegration = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This also closes the disconnect confirmation, because showDisconnectDialog stores that
        // dialog in loadingDialog.
        dismissLoadingDialog();

        pauseIntegration = true;

        // The list is emptied but not set to null, so a later updateView still treats it as loaded
        // and shows an empty list until the next fetch replaces it.
        if (deviceList != null)
            deviceList.clear();

        if (errorDialog != null)
            errorDialog.dismiss();
    }

    private void connectCamerasDevice(int position){}

    /**
     * Runs only once deviceList exists; inside the branch the computed visibility is therefore
     * always GONE, so the overlay is only ever faded out here.
     */
    private void updateView() {
        final boolean hasDeviceList = (deviceList != null);
        final int loadingViewVisibility = hasDeviceList ? View.GONE : View.VISIBLE;
        if (hasDeviceList) {

            // The fade is skipped when the overlay is already GONE, so repeated refreshes do not
            // animate it again.
            if (loadingView != null && loadingViewVisibility != loadingView.getVisibility()) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                    }
                };
                // Posting queues the fade on the view's message queue, so it runs after the
                // current layout pass and not in the middle of the network callback.
                loadingView.post(runnable);
            }
            adapter.setListDevices(deviceList);
            adapter.notifyDataSetChanged();

            // The account label shows the gateway connection's username, and the status is set to
            // connected whenever any device list arrives.
            emailAccount.setText(App.getInstance().getGatewayConnection().getUsername());
            statusAccount.setText(R.string.integrations_connected);
            dismissLoadingDialog();
        }
    }

    private void refreshDeviceList() {
        doIntegrationDiscovery();
    }

    /**
     * The check for the host activity type means the disconnect confirmation appears only inside
     * IntegrationsCamerasActivity; in any other host the button does nothing.
     */
    private void showDisconnectDialog() {
        if (getActivity() != null && getActivity() instanceof IntegrationsCamerasActivity) {

            // The confirmation is stored in loadingDialog, so dismissLoadingDialog can close it.
            // showLoadingDialog later replaces that reference with the progress dialog.
            loadingDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))

                    .title(R.string.integrations_camera_manage_button)
                    .content(R.string.integrations_camera_manage_disconnect_dialog)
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
                            revokeIntegrationAccount();
                        }
                    })
                    .show();
        }
    }


    /**
     * Builds an indeterminate, non-cancelable progress dialog and keeps it in loadingDialog. Each
     * call replaces the previous reference, so only the latest dialog can be dismissed through the
     * field.
     */
    private void showLoadingDialog(String text) {
        if (getActivity() != null) {
            loadingDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true, 100)
                    .content(text)
                    .cancelable(false)
                    .build();

            loadingDialog.show();
        }
    }

    /**
     * A no-op before any dialog was shown; dismissing an already closed dialog is repeated
     * harmlessly here.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches every device from the gateway and keeps only the camera ones. Nothing is requested
     * when the app has no gateway connection, and no loading dialog is shown for this request.
     */
    private void getIntegrationDevicesList() {
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection != null) {
            LinkRequestHandler.getListDevices(gatewayConnection,
                    new Response.Listener<DeviceModel[]>() {
                        @Override
                        public void onResponse(DeviceModel[] response) {

                            // Example: a reply of [camera A, light, camera B] becomes a deviceList
                            // of [camera A, camera B]; a reply with no cameras gives an empty,
                            // non-null list, which still hides the overlay.
                            List<DeviceModel> listAllDevices = Arrays.asList(response);
                            deviceList = new ArrayList<>();
                            for(int i = 0; i < listAllDevices.size(); i++){
                                if(listAllDevices.get(i) instanceof CameraModel){
                                    deviceList.add((CameraModel) listAllDevices.get(i));
                                }
                            }

                            Log.d(TAG, "response " + deviceList);
                            updateView();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The error dialog is shown first, so the user sees it even when there
                            // is no HTTP reply, as with a timeout or no connection, where
                            // networkResponse is null.
                            showDeviceErrorDialog();
                            if (error != null && error.networkResponse != null) {
                                Log.d(TAG, "check status error: " + error.networkResponse.statusCode);

                                // The body bytes are decoded with the platform default charset,
                                // then only the "message" field is kept for the log.
                                String body = new String(error.networkResponse.data);
                                String message = trimMessage(body, "message");

                                Log.d(TAG, "display error message: " + message);
                            }
                        }
                    });
        }
    }

    /**
     * Revokes the camera account on the gateway. Success closes this screen through the activity's
     * back handling, and failure shows a dialog whose retry calls this method again.
     */
    private void revokeIntegrationAccount() {
        if (getActivity() != null) {
            showLoadingDialog(disconnectingText);
            GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
            if (gatewayConnection != null) {
                LinkRequestHandler.revokeIntegrationAccount(
                        gatewayConnection,
                        DeviceTypeEnum.Camera,
                        new Response.Listener<RevokedAccountResponse>() {
                            @Override
                            public void onResponse(RevokedAccountResponse response) {
                                Log.d(TAG, "check revoked response: " + response.isRevoked());
                                // The progress dialog is closed before leaving the screen; the
                                // revoked flag is only logged, so a reply with isRevoked false
                                // still navigates back.
                                dismissLoadingDialog();
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showErrorDialog();
                                if (error != null && error.networkResponse != null) {
                                    Log.d(TAG, "check status error: " + error.networkResponse.statusCode);

                                    String body = new String(error.networkResponse.data);
                                    String message = trimMessage(body, "message");

                                    Log.d(TAG, "display error message: " + message);
                                }
                            }
                        });
            } else {
                // Without a gateway connection no request is sent, so the progress dialog just
                // shown is closed at once.
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Starts a refresh: it shows progress, then asks the gateway for camera bridges. Its reply
     * fans out to one identifier request per bridge. The retry button of
     * showIntegrationErrorDialog restarts the whole chain from here.
     */
    private void doIntegrationDiscovery() {
        if (getActivity() != null) {
            showLoadingDialog(loadingText);
            GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
            if (gatewayConnection != null && !pauseIntegration) {
                LinkRequestHandler.discoveryIntegration(
                        gatewayConnection,
                        DeviceTypeEnum.Camera,
                        new Response.Listener<DiscoveryIntegrationResponse>() {
                            @Override
                            public void onResponse(DiscoveryIntegrationResponse response) {
                                Log.d(TAG, "bridges = " + response.getListIntegrationDevice());
                                bridgeList = response.getListIntegrationDevice();
                                // The counter is reset before any identifier request is sent, so
                                // pairing replies from this round count from zero.
                                pairedBridgeCount = 0;
                                // Example: with 3 bridges, identifier requests go out for
                                // positions 0, 1 and 2 without waiting for each other, and their
                                // replies can arrive in any order.
                                for (int i = 0; i < bridgeList.size(); i++) {
                                    discoveryIdentifier(bridgeList.get(i).getIdentifier(), i);
                                }
                                // With no bridges no pairing will ever reply to trigger a reload,
                                // so the progress dialog is closed here instead.
                                if (bridgeList.isEmpty()) {
                                    dismissLoadingDialog();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Closes the progress dialog and replaces any open error dialog.
                                // Retry restarts discovery from the beginning.
                                showIntegrationErrorDialog();
                                if (error != null && error.networkResponse != null) {
                                    Log.d(TAG, "check status error: " + error.networkResponse.statusCode);

                                    String body = new String(error.networkResponse.data);
                                    String message = trimMessage(body, "message");

                                    Log.d(TAG, "display error message: " + message);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The position is the bridge's index in bridgeList. It is passed on unchanged to the pairing
     * step, which only logs it.
     */
    private void discoveryIdentifier(final String identifier, final int position) {
        // Checking the pause flag again here stops the chain if the fragment paused while
        // discovery was in flight.
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection != null && !pauseIntegration) {
            LinkRequestHandler.discoveryIdentifier(
                    gatewayConnection,
                    DeviceTypeEnum.Camera,
                    identifier,
                    new Response.Listener<DiscoveryIdentifierResponse>() {
                        @Override
                        public void onResponse(DiscoveryIdentifierResponse response) {
                            Log.d(TAG, "pairing endpoint " + response);
                            // The identifier reply itself is the pairing request's input; it is
                            // handed over unchanged together with the bridge's position.
                            pairWebEndpoint(response, position);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showIntegrationErrorDialog();
                            if (error != null && error.networkResponse != null) {
                                String body = new String(error.networkResponse.data);
                                String message = trimMessage(body, "message");
                                Log.d(TAG, "display error message: " + message);
                            }
                        }
                    });
        }
    }

    /**
     * Pairs one bridge's endpoint using its identifier reply. A success only counts toward the
     * total, and the last success to arrive starts the device list reload.
     */
    private void pairWebEndpoint(DiscoveryIdentifierResponse response, final int position) {
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection != null && !pauseIntegration) {
            LinkRequestHandler.pairWebEndPoint(
                    gatewayConnection,
                    response,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The device list is reloaded once every bridge has been paired, in
                            // whatever order the replies arrive. An error at any bridge means no
                            // reload.
                            if (++pairedBridgeCount == bridgeList.size()) {
                                // The logged position is that of the bridge whose reply happened
                                // to complete the count. If replies arrive for bridges 2, 0 and 1,
                                // the counter goes 1, 2, 3 and position 1 is logged.
                                Log.d(TAG, "next, position: " + position);
                                getIntegrationDevicesList();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Each failing bridge calls this, and because
                            // showIntegrationErrorDialog dismisses the previous error dialog,
                            // several failures leave one dialog on screen rather than a stack.
                            showIntegrationErrorDialog();
                            if (error != null && error.networkResponse != null) {
                                String body = new String(error.networkResponse.data);
                                String message = trimMessage(body, "message");
                                Log.d(TAG, "display error message: " + message);
                            }
                        }
                    });
        }
    }

    /**
     * Error dialog for the revoke flow: retry sends the revoke request again, and back closes the
     * screen through the activity's back handling.
     */
    private void showErrorDialog() {
        dismissLoadingDialog();

        if (getActivity() != null) {

            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))

                    .title(R.string.dialog_title_setup_link_server_error)
                    .content(R.string.dialog_message_setup_link_generic_request_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            revokeIntegrationAccount();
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

    /**
     * Error dialog for the discovery and pairing chain. It first dismisses the progress dialog and
     * any earlier error dialog, so that repeated failures from several bridges show only the
     * latest one.
     */
    private void showIntegrationErrorDialog() {
        dismissLoadingDialog();
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        if (getActivity() != null) {

            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))

                    .title(R.string.dialog_title_setup_link_server_error)
                    .content(R.string.dialog_message_setup_link_generic_request_error)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            doIntegrationDiscovery();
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

    /**
     * Error dialog for the device fetch: retry repeats only the device list request and does not
     * run discovery again.
     */
    private void showDeviceErrorDialog() {
        dismissLoadingDialog();

        if (getActivity() != null) {

            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))

                    .title(R.string.integrations_get_devices_error_title)
                    .content(R.string.integrations_get_devices_error_content)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getIntegrationDevicesList();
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

    /**
     * Parses the error body as a JSON object and returns the value under key, which
     * JSONObject.getString coerces to a string if needed. A body such as {"message":"x"} gives
     * "x", and a body that is not JSON or lacks the key returns null.
     */
    public String trimMessage(String json, String key) {
        String trimmedString = null;
        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            // The stack trace is printed and null returned, so callers only log a null message and
            // no exception reaches the Volley error callback.
            e.printStackTrace();
            return null;
        }

        return trimmedString;
    }
}
