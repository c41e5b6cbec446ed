/*
 * Lists the user's Link gateways and logs in to the one the user taps. Each resume checks
 * connectivity and reads the email and hashed password from the inherited loginHandler. It then
 * requests the gateway list after a short delay; if either value is missing, or the device is
 * offline, it goes back. LoginHandler fills the devices array and fades out the loading view. A
 * tap on a gateway requests a token, and TokenHandler turns it into a GatewayConnection, saves it
 * to the settings and App, and ends the setup flow. Every back() from this screen first clears the
 * stored password and gateway.
 */
package nl.daldevio.android.link.setupflow.usersetup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.response.EasyOnlineTokenResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;
import nl.daldevio.android.link.setupflow.usersetup.adapter.SetupFlowLinkSelectAdapter;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class SetupFlowFragmentLinkSelect extends BaseSetupFlowFragment {

    /**
     * Each handler is passed as both the success and the error listener of its own request.
     */
    private LoginHandler loginResponseHandler = new LoginHandler();
    private TokenHandler tokenResponseHandler = new TokenHandler();

    /**
     * Copied from loginHandler on each online resume and reused for both server requests and for
     * the saved settings.
     */
    private String emailAddress = null;
    private String hashedPassword = null;
    /**
     * Set by the row tap before the token request. TokenHandler reads its identifier, name and
     * endpoint when the token arrives.
     */
    private AuthGatewayModel selectedGateway;
    private SetupFlowLinkSelectAdapter adapter;
    private RecyclerView linkList;
    private View loadingView;
    /**
     * Stays null until a non-empty Link gateway list arrives. updateView uses null to keep the
     * loading view shown.
     */
    private AuthGatewayModel[] devices;

    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // The tapped row's tag must hold an AuthGatewayModel, or this cast throws
        // ClassCastException.
        AuthGatewayModel gateway = (AuthGatewayModel)v.getTag();
            selectedGateway = gateway;
            getTokenForIdentifier(emailAddress, selectedGateway.getIdentifier());
        }
    };

    private View.OnClickListener newLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The add-new-link flag is set only when the host is a SetupFlowActivity; next() is
            // called in either case.
            if (getActivity() instanceof SetupFlowActivity) {
                ((SetupFlowActivity) getActivity()).setAddNewLink(true);
            }
            next();
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_link_select_new, container, false);

        title = (AppCompatTextView) view.findViewById(R.id.selectLinkTitle);
        loadingView = view.findViewById(R.id.loadingLayout);

        linkList = (RecyclerView) view.findViewById(R.id.linkList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linkList.setLayoutManager(layoutManager);

        // The adapter starts with the current devices, which are null on a fresh instance. Later
        // lists reach it through setLinks in updateView.
        adapter = new SetupFlowLinkSelectAdapter(devices, getActivity(), linkClickListener, newLinkClickListener);
        linkList.setAdapter(adapter);

        return view;
    }

    private boolean getEmailAndPassword() {
        emailAddress = loginHandler.getLoginEmail();
        hashedPassword = loginHandler.getLoginHashedPassword();


        if (emailAddress == null || emailAddress.length() <= 0) {
            return false;
        }
        if (hashedPassword == null || hashedPassword.length() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();


        toolbarTitle.setText(R.string.setup_flow_user_toolbar_title);

        // When offline, the dialog's Back button goes back. That path also clears the stored
        // password and gateway.
        if (!Utils.isOnline()) {
            showConnectionErrorDialog(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    back();
                }
            });
        } else {
            //Check if the login handler has an email and password
            boolean result = getEmailAndPassword();
            if (result) {
                // The gateway request is scheduled 400 ms later rather than sent at once.
                getGateways(400);
            } else {
                // Missing credentials go back, which also clears the stored password and gateway
                // through the overridden back().
                back();
            }
        }
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.UserSetupLinkSelect;
    }

    private void getGateways(int duration) {
        // Checked before posting and again inside the runnable, because the fragment can detach or
        // the App instance can be gone by the time the delay ends.
        if (getActivity() == null || App.getInstance() == null) {
            return;
        }
        Runnable delayRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || App.getInstance() == null) {
                    return;
                }
                EasyOnlineRequestHandler.requestDevices(emailAddress, hashedPassword, loginResponseHandler, loginResponseHandler);
            }
        };
        // Posting to the main looper runs the request start on the UI thread after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(delayRunnable, duration);
    }

    private void updateView() {
        if(devices != null) {
            // notifyDataSetChanged redraws the whole list after the adapter gets the new array.
            adapter.setLinks(devices);
            adapter.notifyDataSetChanged();

            // The fade runs only if the loading view is not already gone. The view is set to GONE
            // when the 500 ms animation ends, so later calls skip the fade.
            if(loadingView.getVisibility() != View.GONE) {
                ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            // With no data yet, the loading view is made visible again if it was hidden.
            if(loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void back() {
        // The password and gateway are cleared before the inherited navigation, on every path that
        // leaves this screen through back().
        clearStoredPassword();
        super.back();
    }

    private void clearStoredPassword() {
        // App.getInstance() is used here without the null check that getGateways applies.
        ApplicationSettings settings = App.getInstance().getSettings();
        settings.clearPasswordAndGateway();
    }

    /**
     * Called after an identifier has been selected to log in
     *
     * @param email
     * @param identifier
     */
    private void getTokenForIdentifier(String email, String identifier) {
        // The dialog stays up until a TokenHandler callback calls dismissPopups.
        showProgressDialog(R.string.login_title_progress, R.string.login_email_empty_dialog_msg);

        // The email comes from the parameter, while the hashed password is read from the field set
        // in getEmailAndPassword.
        EasyOnlineRequestHandler.requestGatewayToken(email, hashedPassword, identifier, tokenResponseHandler, tokenResponseHandler);
    }


    // Handles the gateway token response
    private class TokenHandler implements Response.Listener<EasyOnlineTokenResponse>, Response.ErrorListener {

        @Override
        public void onResponse(EasyOnlineTokenResponse easyOnlineTokenResponse) {
            // Nothing is saved, and the dialog is not dismissed, unless the fragment is attached
            // and a setup handler exists.
            if (getActivity() != null) {
                if (getSetupHandler() != null) {
                    //Create the GatewayConnection with the token
                    GatewayConnection gatewayConnection = new GatewayConnection(emailAddress, hashedPassword, selectedGateway.getIdentifier(), selectedGateway.getName(), selectedGateway.getEndpoint(), easyOnlineTokenResponse.token);

                    //Save settings after getting the token and add the object to the Application
                    ApplicationSettings settings = App.getInstance().getSettings();
                    // The settings get username, hashed password, gateway identifier, name and
                    // endpoint, and are marked logged in before storeSettings. The token is kept
                    // only in the GatewayConnection handed to App.
                    settings.setUsername(gatewayConnection.getUsername());
                    settings.setHashedPassword(gatewayConnection.getHashedPassword());
                    settings.setGatewayIdentifier(gatewayConnection.getIdentifier());
                    settings.setGatewayName(gatewayConnection.getName());
                    settings.setEndPoint(gatewayConnection.getEndpoint());
                    settings.setUserLoggedOut(false);
                    settings.storeSettings();

                    // App keeps the connection for the rest of the app once setup ends.
                    App.getInstance().setGatewayConnection(gatewayConnection);
                    //Go directly to the end.
                    dismissPopups();
                    // The flow is ended from here, skipping any later setup steps.
                    getSetupHandler().end(false);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Errors arriving after the fragment detached are ignored, since getString needs an
            // attached fragment.
            if (getActivity() == null) {
                return;
            }
            dismissPopups();
            //Process network response

            if (volleyError != null && volleyError.networkResponse != null) {
                int statusCode = volleyError.networkResponse.statusCode;

                // Each handled status maps to its own dialog. Unlisted codes, such as 403, only
                // dismiss the progress dialog, leaving the list in place so the user can tap
                // again.
                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    showError(getString(R.string.dialog_title_setup_link_not_found), getString(R.string.dialog_message_setup_link_not_found));
                } else if (statusCode == 401) {
                    showError(getString(R.string.dialog_title_setup_link_unauthorized), getString(R.string.dialog_message_setup_link_unauthorized));
                } else if (statusCode == 412) {
                    showError(getString(R.string.dialog_title_setup_link_precondition_failed), getString(R.string.dialog_message_setup_link_precondition_failed));
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                } else if (statusCode == 503) {
                    showError(getString(R.string.dialog_title_setup_link_service_not_available), getString(R.string.dialog_message_setup_link_service_not_available));
                }
            } else {
                //No network response available
                showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
            }
        }
    }

    // Handles the gateway list response
    private class LoginHandler implements Response.Listener<EasyOnlineDevicesResponse>, Response.ErrorListener {

        @Override
        public void onResponse(EasyOnlineDevicesResponse easyOnlineDevicesResponse) {
            // Only gateways of type Link count. If none are returned, devices keeps its previous
            // value, which is null on a first load, so the loading view stays under the error
            // dialog.
            if (easyOnlineDevicesResponse.getDevices(AuthGatewayTypeEnum.Link).length > 0) {
                devices = easyOnlineDevicesResponse.getDevices(AuthGatewayTypeEnum.Link);
                updateView();
            } else if (getActivity() != null) {
                dismissPopups();
                // The message string is formatted with the login_msg_progress text as its
                // argument.
                showError(getString(R.string.login_title_no_link), getString(R.string.login_msg_no_link, getString(R.string.login_msg_progress)));
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null) {
                return;
            }
            dismissPopups();
            //Process network response
            if (volleyError != null && volleyError.networkResponse != null) {
                int statusCode = volleyError.networkResponse.statusCode;

                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    // On the gateway list request, a 404 is shown with the "no account" dialog
                    // texts rather than the link-not-found ones used by TokenHandler.
                    showError(getString(R.string.login_forgot_password_no_account_dialog_title), getString(R.string.login_forgot_password_no_account_dialog_msg));
                } else if (statusCode == 401) {
                    showError(getString(R.string.dialog_title_setup_link_unauthorized), getString(R.string.dialog_message_setup_link_unauthorized));
                } else if (statusCode == 412) {
                    showError(getString(R.string.dialog_title_setup_link_precondition_failed), getString(R.string.dialog_message_setup_link_precondition_failed));
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                } else if (statusCode == 503) {
                    showError(getString(R.string.dialog_title_setup_link_service_not_available), getString(R.string.dialog_message_setup_link_service_not_available));
                }
            } else {
                //No network response available
                showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
            }
            // Every error while attached, including unlisted status codes, returns to the previous
            // step and clears the stored password and gateway.
            back();
        }
    }

}
