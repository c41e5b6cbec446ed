/*
 * Runs the smart switch account linking flow and, once every bridge is paired, hands the activity
 * over to the manage page. Each resume starts checkAuthorized: an authorized account goes straight
 * to discoveryIntegration, otherwise the connect button is shown and its tap starts the same
 * discovery. Discovery either returns a bridge list or a 412 whose redirect URL is opened for
 * login. From a bridge list, discoveryIdentifier and pairWebEndpoint run in parallel for every
 * bridge until pairedCount reaches the list size. pauseIntegration stops each step before its
 * request, and errorDialogShown limits failures to one retry dialog.
 */
package nl.daldevio.android.link.integrations.specific.smartswitch;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.integration.model.BridgeModel;
import nl.daldevio.android.link.library.link.integration.response.CheckAuthorizedAccountResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIdentifierResponse;
import nl.daldevio.android.link.library.link.integration.response.DiscoveryIntegrationResponse;
import nl.daldevio.android.link.library.link.integration.response.UnauthorizedResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationsSmartSwitchConnectFragment extends Fragment {
    private static final String TAG = IntegrationsSmartSwitchConnectFragment.class.getSimpleName();

    protected TextView connectingButton;
    /**
     * Login address from the latest 412 body, used only to open it.
     */
    private String url;
    /**
     * Bridges from the latest discovery; its size is the target pairedCount must reach.
     */
    private ArrayList<BridgeModel> bridgeList;
    private View loadingView;
    private boolean authorized;

    /**
     * Set on pause and after hand-over. Each request step returns early while it is set, but
     * responses already in flight still reach their listeners.
     */
    private boolean pauseIntegration;

    /**
     * Successful pairings in the current discovery round, reset to 0 whenever a new bridge list
     * arrives.
     */
    private int pairedCount;
    /**
     * Keeps parallel failures from stacking dialogs, because only the first opens one. Either
     * dialog button clears it again.
     */
    private boolean errorDialogShown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_integrations_smart_switch_connect, container, false);

        loadingView = view.findViewById(R.id.progressBar);

        connectingButton = (TextView) view.findViewById(R.id.smartSwitchConnectButton);
        connectingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discovery only starts inside the smart switch activity, which nextFragment
                // relies on later to load the manage page.
                if (getActivity() instanceof IntegrationsSmartSwitchActivity) {
                    discoveryIntegration();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the check so that coming back from the login page in another app runs the
        // whole flow again.
        pauseIntegration = false;
        checkAuthorized();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseIntegration = true;
    }

    private void openLogInAccount(String url) {
        if (getActivity() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

    /**
     * First step, which asks the gateway whether the smart switch account is linked. It returns
     * silently when there is no gateway connection or while paused.
     */
    private void checkAuthorized() {
        final GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection == null || pauseIntegration) {
            return;
        }

        LinkRequestHandler.checkIntegrationAccount(gatewayConnection, DeviceTypeEnum.SmartSwitch, new Response.Listener<CheckAuthorizedAccountResponse>() {
            @Override
            public void onResponse(CheckAuthorizedAccountResponse response) {
                authorized = response.isAuthorized();
                if (authorized) {
                    discoveryIntegration();
                } else {
                    // When the account is not linked, the spinner is hidden and the user starts
                    // linking with the button.
                    connectingButton.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure opens the retry dialog. The status and the body's message field are
                // only written to the log.
                showErrorDialog();

                if (error != null && error.networkResponse != null) {
                    Log.d(TAG, "check status error: " + error.networkResponse.statusCode);

                    String responseMessage = new String(error.networkResponse.data);
                    String message = trimMessage(responseMessage, "message");
                    Log.d(TAG, "display error message: " + message);
                }
            }
        });

    }

    /**
     * Asks the gateway for the bridges of the linked account. The button and spinner are switched
     * before the early return, so with no connection or while paused the spinner stays visible.
     */
    private void discoveryIntegration() {
        connectingButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        final GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection == null || pauseIntegration) {
            return;
        }

        LinkRequestHandler.discoveryIntegration(gatewayConnection, DeviceTypeEnum.SmartSwitch, new Response.Listener<DiscoveryIntegrationResponse>() {

            @Override
            public void onResponse(DiscoveryIntegrationResponse response) {

                // With an empty list there is nothing to pair, so the flow moves on at once.
                bridgeList = response.getListIntegrationDevice();
                // Reset for each round, so a retry starts counting from zero.
                pairedCount = 0;
                // nextFragment does not leave the method, but the loop below does nothing for an
                // empty list.
                if (bridgeList.isEmpty()) {
                    nextFragment();
                }
                for (int index = 0; index < bridgeList.size(); index++) {
                    BridgeModel bridge = bridgeList.get(index);
                    // Starts one request per bridge, all at once. The index is passed along to
                    // the pairing step.
                    discoveryIdentifier(bridge.getIdentifier(), index);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 412 means the account still has to be linked; the body holds the login URL
                if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 412) {
                    Log.d(TAG, "check error: " + error.networkResponse.statusCode);

                    // The 412 body is read with the shared Jackson mapper into an
                    // UnauthorizedResponse.
                    ObjectMapper mapper = JacksonRequest.mapper;
                    try {
                        final UnauthorizedResponse errorResponse = mapper.readValue(error.networkResponse.data, UnauthorizedResponse.class);
                        Log.e(TAG, "unauthorized " + errorResponse);

                        url = errorResponse.getRedirectUrl();
                        // A missing or empty redirect URL leaves nothing to open, so the retry
                        // dialog is shown instead.
                        if (url != null && !url.isEmpty()) {
                            openLogInAccount(url);
                        } else {
                            showErrorDialog();
                        }

                    } catch (Exception e) {
                        // A parse failure is logged and the retry dialog is shown.
                        Log.e(TAG, "Error while reading UnauthorizedResponse", e);
                        showErrorDialog();
                    }
                } else {
                    // Any other failure opens the retry dialog, including one that has no network
                    // response.
                    showErrorDialog();
                }
            }
        });
    }

    /**
     * Second step, run for each bridge. It asks the gateway about one bridge identifier and passes
     * the response, with the bridge index, to pairWebEndpoint.
     */
    private void discoveryIdentifier(String responseDiscoveryIntegration, final int i) {
        final GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection == null || pauseIntegration) {
            return;
        }

        LinkRequestHandler.discoveryIdentifier(gatewayConnection, DeviceTypeEnum.SmartSwitch, responseDiscoveryIntegration, new Response.Listener<DiscoveryIdentifierResponse>() {

            @Override
            public void onResponse(DiscoveryIdentifierResponse response) {
                // Stops here if the fragment was paused meanwhile, because pairWebEndpoint checks
                // pauseIntegration first.
                pairWebEndpoint(response, i);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failing bridge shows the retry dialog unless one is already open.
                showErrorDialog();
                if (error != null && error.networkResponse != null) {
                    String responseMessage = new String(error.networkResponse.data);
                    String message = trimMessage(responseMessage, "message");
                    Log.d(TAG, "display error message: " + message);
                }
            }
        });
    }


    /**
     * Third step, which sends the identifier response back to the gateway to pair that bridge.
     * position is only logged.
     */
    private void pairWebEndpoint(DiscoveryIdentifierResponse response, final int position) {
        final GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (gatewayConnection == null || pauseIntegration) {
            return;
        }

        LinkRequestHandler.pairWebEndPoint(gatewayConnection, response, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // Example with three bridges: the third success brings the count to 3, which
                // equals the size, and the flow hands over. If one pairing fails, the count stops
                // at 2, and only Retry can finish the round, because it restarts discovery and
                // resets the count.
                pairedCount++;
                // Move on once every bridge in the list has been paired
                if (pairedCount == bridgeList.size()) {
                    // Fires on the last pairing response to arrive, in whatever order the
                    // pairings finish.
                    Log.d(TAG, "next, position: " + position);
                    nextFragment();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed pairing adds nothing to pairedCount, so this round cannot hand over
                // without a retry.
                showErrorDialog();
                if (error != null && error.networkResponse != null) {
                    String responseMessage = new String(error.networkResponse.data);
                    String message = trimMessage(responseMessage, "message");
                    Log.d(TAG, "display error message: " + message);
                }
            }
        });

    }

    /**
     * Replaces this fragment with the manage page, with no back stack entry and no fade. It then
     * sets pauseIntegration so late responses from this round start no further requests. Nothing
     * happens when the fragment is detached or hosted by another activity.
     */
    private void nextFragment() {
        if (getActivity() != null && getActivity() instanceof IntegrationsSmartSwitchActivity) {

            IntegrationsSmartSwitchManageFragment controlFragment = new IntegrationsSmartSwitchManageFragment();
            ((IntegrationsSmartSwitchActivity) getActivity()).loadContent(controlFragment, false, false);

            pauseIntegration = true;

        }
    }


    /**
     * Shows a non-cancelable dialog with Retry and Back buttons. Retry clears the guard and
     * restarts at checkAuthorized. Back clears it and calls the activity's onBackPressed, which
     * the smart switch activity turns into finish.
     */
    private void showErrorDialog() {
        if (getActivity() != null && !errorDialogShown) {
            errorDialogShown = true;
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
                            errorDialogShown = false;
                            checkAuthorized();
                        }
                    })
                    .negativeText(R.string.dialog_back)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            errorDialogShown = false;
                            getActivity().onBackPressed();
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns the string stored under key in a JSON object body; for example, {"message":"Not
     * found"} with key message gives Not found. A body that is not a JSON object, or has no such
     * key, gives null after the stack trace is printed.
     */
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
