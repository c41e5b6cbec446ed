/*
 * Collects the account password during setup, hashes it and asks the online service for the
 * account's devices, then moves the flow on depending on the reply. The email comes from the
 * fragment arguments. The Next button, or the keyboard's Done action, validates the field, hashes
 * the text and keeps the hash in hashedPassword, which the response handlers read later.
 * LoginHandler saves the credentials and either opens the gateway selection screen or advances.
 * TokenHandler builds a gateway connection, persists its details and ends setup. ForgotHandler
 * only reports the outcome of a password recovery request. The login and token error paths map
 * HTTP status codes to dialogs and wipe the stored password and gateway.
 */
package nl.daldevio.android.link.setupflow.usersetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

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
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;
import nl.daldevio.android.link.util.Utils;

public class SetupFlowFragmentUserPassword extends BaseSetupFlowFragment {

    private final static String TAG = SetupFlowFragmentUserPassword.class.getSimpleName();
    /**
     * Hash of the last submitted password, set in login before the device request is sent so that
     * both response handlers use the same value. It stays empty until a non-empty password is
     * submitted.
     */
    private String hashedPassword = "";
    /**
     * Gateway whose identifier, endpoint and name TokenHandler reads when it builds the connection
     * and saves the settings.
     */
    private AuthGatewayModel device;

    protected AppCompatEditText password;
    protected AppCompatButton nextButton;
    protected AppCompatButton forgotPasswordButton;
    protected AppCompatCheckBox showPasswordButton;

    /**
     * Each handler instance is registered as both the success and the error listener of its
     * request, so both callbacks share this fragment's fields.
     */
    private LoginHandler loginResponseHandler = new LoginHandler();
    private TokenHandler tokenResponseHandler = new TokenHandler();
    private ForgotHandler forgotHandler = new ForgotHandler();

    /**
     * Cursor range read just before the transformation method is swapped and written back
     * afterwards, so toggling visibility keeps the cursor where the user left it.
     */
    private int selectionStart;
    private int selectionEnd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow_password, container, false);

        // The email argument is optional; without the key the email value is left unchanged.
        if (getArguments() != null && getArguments().containsKey("argument_email")) {
            email = getArguments().getString("argument_email");
        }

        title = (AppCompatTextView) view.findViewById(R.id.titleSetupFlowPassword);
        description = (AppCompatTextView) view.findViewById(R.id.descriptionSetupFlowPassword);

        password = (AppCompatEditText) view.findViewById(R.id.editTextSetupFlowPassword);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only while Next is enabled, so a pending request is not sent twice.
                // Returning true consumes the Done action either way, and any other action falls
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (nextButton.isEnabled()) {
                        nextButton.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        errorText = (AppCompatTextView) view.findViewById(R.id.errorTextSetupFlowTyping);

        nextButton = (AppCompatButton) view.findViewById(R.id.nextButtonSetupFlowPassword);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is disabled after validation, which also blocks the Done shortcut, because
                // that shortcut checks isEnabled before clicking.
                triggerValidation();
                disableButton(nextButton);
            }
        });

        forgotPasswordButton = (AppCompatButton) view.findViewById(R.id.buttonSetupFlowPasswordForgot);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recovery is requested only for a well-formed email. Otherwise an invalid-email
                // dialog is shown and no network call is made.
                if (Utils.isValidEmail(email)) {
                    showProgressDialog(R.string.login_forgot_password_progress_dialog_title, R.string.login_forgot_password_progress_dialog_msg);
                    EasyOnlineRequestHandler.recoverUserPassword(email, forgotHandler, forgotHandler);
                } else {
                    showError(getString(R.string.login_email_invalid_dialog_title), getString(R.string.login_email_invalid_dialog_msg));
                }

            }
        });

        showPasswordButton = (AppCompatCheckBox) view.findViewById(R.id.buttonSetupFlowPasswordShow);
        showPasswordButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPasswordVisibility(isChecked);
            }
        });

        return view;
    }

    public void setPasswordVisibility(boolean isVisible) {

        // Posting runs the swap on the UI thread from the view's message queue, after any work
        // already queued for the field.
        password.post(new Runnable() {

            @Override
            public void run() {
                // The selection is read inside the runnable, right before the change, so it
                // reflects the cursor at that moment rather than when the checkbox was toggled.
                selectionStart = password.getSelectionStart();
                selectionEnd = password.getSelectionEnd();

                if (isVisible) {
                    Log.d(TAG, "showing password");
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    Log.d(TAG, "hiding password");
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                password.invalidate();
                // Restore selection
                password.setSelection(selectionStart, selectionEnd);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The texts are refreshed and the keyboard reopened on every resume, for example when the
        // user returns from another screen.
        updateView();
        showKeyboard(password);
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.UserSetupUserPassword;
    }

    protected void updateView() {
        // Skipped while detached, since the description is built through the activity. The email
        // is formatted into the description string.
        if (getActivity() != null) {
            toolbarTitle.setText(R.string.setup_flow_user_toolbar_title);
            title.setText(R.string.setup_flow_user_password_title);
            description.setText(getActivity().getString(R.string.setup_flow_user_password_description, email));
        }
    }

    private String getPasswordRaw() {
        return password.getText().toString();
    }

    /**
     * Only emptiness is checked, so any non-empty text passes, including spaces alone.
     */
    private boolean isPasswordValid() {
        final String passwordRaw = getPasswordRaw();

        if (passwordRaw == null || passwordRaw.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * The raw text is used only for the emptiness check and for this hash. The hash is what gets
     * sent and stored.
     */
    private String getPasswordHashed() {
        return Utils.getPasswordHash(getPasswordRaw());
    }

    private void triggerValidation() {
        // The keyboard is closed first so the inline error or the progress dialog is not hidden
        // behind it.
        Utils.closeKeyboard(getActivity(), password);
        if (isPasswordValid()) {
            login(email, getPasswordHashed());
        } else {
            showErrorInvalidPassword();
        }
    }

    private void login(final String email, final String passwordHash) {
        showProgressDialog(R.string.login_title_progress, R.string.login_msg_progress);
        // Kept in a field because the asynchronous handlers need the hash after this method
        // returns.
        hashedPassword = passwordHash;
        EasyOnlineRequestHandler.requestDevices(email, hashedPassword, loginResponseHandler, loginResponseHandler);
    }

    private void showGatewaySelectFragment() {
        loadFragment(new SetupFlowFragmentLinkSelect());
    }

    /**
     * Sends the stored hash rather than a parameter, so login must have set hashedPassword first.
     */
    private void getTokenForIdentifier(final String email, final String identifier) {
        EasyOnlineRequestHandler.requestGatewayToken(email, hashedPassword, identifier, tokenResponseHandler, tokenResponseHandler);
    }

    /**
     * Removes the persisted password and gateway from the application settings after a failed
     * login or token request.
     */
    private void clearStoredPassword() {
        App.getInstance().getSettings().clearPasswordAndGateway();
    }

    /**
     * Wrong passwords are shown inline rather than in a dialog, and Next is enabled again so the
     * user can retry.
     */
    private void showErrorInvalidPassword() {
        errorText.setText(R.string.dialog_title_invalid_password);
        errorText.setVisibility(View.VISIBLE);

        enableButton(nextButton);
    }

    /**
     * Receives the device list for the entered credentials. On success it saves them and routes
     * the flow. On failure it picks a dialog from the status code and clears the stored
     * credentials.
     */
    private class LoginHandler implements Response.Listener<EasyOnlineDevicesResponse>, Response.ErrorListener {

        @Override
        public void onResponse(EasyOnlineDevicesResponse response) {
            dismissPopups();

            // A null Link list skips saving and just advances. A non-null list, even an empty one,
            // first persists the username and hash.
            if (response.getDevices(AuthGatewayTypeEnum.Link) != null) {
                App.getInstance().getSettings().setUsername(email);
                App.getInstance().getSettings().setHashedPassword(hashedPassword);
                App.getInstance().getSettings().storeSettings();

                // Example: with two Link devices, the email and hash are passed to loginHandler
                // and the selection screen opens. With zero devices the flow goes straight to the
                // next step.
                if (response.getDevices(AuthGatewayTypeEnum.Link).length > 0) {
                    loginHandler.setLoginEmailAndHashedPassword(email, hashedPassword);
                    showGatewaySelectFragment();
                } else {
                    next();
                }
                // Clear the entered password.
                password.setText("");
            } else {
                dismissPopups();
                next();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Next is enabled before any dialog appears, so the user can retry after every
            // failure.
            enableButton(nextButton);
            dismissPopups();
            if (error != null && error.networkResponse != null) {
                final int statusCode = error.networkResponse.statusCode;
                Log.d(TAG, "status code Password : " + statusCode);
                // A 401 reuses the inline wrong-password message. Codes not listed here, such as
                // 403, show nothing but still clear the stored credentials below.
                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    showError(getString(R.string.login_forgot_password_no_account_dialog_title), getString(R.string.login_forgot_password_no_account_dialog_msg));
                } else if (statusCode == 401) {
                    showErrorInvalidPassword();
                } else if (statusCode == 412) {
                    showError(getString(R.string.dialog_title_setup_link_precondition_failed), getString(R.string.dialog_message_setup_link_precondition_failed));
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                } else if (statusCode == 503) {
                    showError(getString(R.string.dialog_title_setup_link_service_not_available), getString(R.string.dialog_message_setup_link_service_not_available));
                }
            } else {
                // With no network response, a connectivity check decides between the connection
                // dialog and a generic server error.
                if (!Utils.isOnline()) {
                    showConnectionErrorDialog();
                } else {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                }
            }
            // Clear password and gateway ID.
            clearStoredPassword();
        }
    }

    /**
     * Receives the gateway token. On success it combines the device and the token into the active
     * connection, persists the device details and ends the setup flow.
     */
    private class TokenHandler implements Response.Listener<EasyOnlineTokenResponse>, Response.ErrorListener {
        @Override
        public void onResponse(EasyOnlineTokenResponse response) {
            // Returns without saving anything when the fragment no longer has an activity or a
            // setup handler, for example when the reply arrives after the user left.
            if (getActivity() == null || getSetupHandler() == null) {
                return;
            }

            // The connection combines the credentials, the device's identifier and endpoint, and
            // the token from the reply.
            GatewayConnection connection = new GatewayConnection(email, hashedPassword, device.getIdentifier(), device.getEndpoint(), response.token);

            ApplicationSettings settings = App.getInstance().getSettings();
            settings.setUsername(email);
            settings.setHashedPassword(hashedPassword);
            settings.setGatewayIdentifier(device.getIdentifier());
            settings.setGatewayName(device.getName());
            settings.setEndPoint(device.getEndpoint());
            // Marks the user as signed in before the settings are stored, so the saved state
            // matches the connection installed next.
            settings.setUserLoggedOut(false);
            settings.storeSettings();

            App.getInstance().setGatewayConnection(connection);

            dismissPopups();
            // end(false) closes the setup flow only after the connection is installed and popups
            // are dismissed.
            getSetupHandler().end(false);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissPopups();
            // Uses the same status mapping as login, except that 404 shows a not-found dialog.
            // Without a network response a generic server error is shown, with no connectivity
            // check.
            if (error != null && error.networkResponse != null) {
                final int statusCode = error.networkResponse.statusCode;

                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    showError(getString(R.string.dialog_title_setup_link_not_found), getString(R.string.dialog_message_setup_link_not_found));
                } else if (statusCode == 401) {
                    showErrorInvalidPassword();
                } else if (statusCode == 412) {
                    showError(getString(R.string.dialog_title_setup_link_precondition_failed), getString(R.string.dialog_message_setup_link_precondition_failed));
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                } else if (statusCode == 503) {
                    showError(getString(R.string.dialog_title_setup_link_service_not_available), getString(R.string.dialog_message_setup_link_service_not_available));
                }
            } else {
                showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
            }
            // Clear password and gateway ID.
            clearStoredPassword();
        }
    }

    /**
     * Declared with the raw Response.Listener type because the recovery reply body is never read.
     * Success and failure only choose which dialog to show.
     */
    private class ForgotHandler implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            dismissPopups();
            showError(getString(R.string.login_forgot_password_dialog_title), getString(R.string.login_forgot_password_dialog_msg));
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissPopups();
            if (error != null && error.networkResponse != null) {
                final int statusCode = error.networkResponse.statusCode;

                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    showError(getString(R.string.login_forgot_password_no_account_dialog_title), getString(R.string.login_forgot_password_no_account_dialog_msg));
                } else if (statusCode == 422) {
                    showError(getString(R.string.login_email_invalid_dialog_title), getString(R.string.login_email_invalid_dialog_msg));
                } else if (statusCode == 503) {
                    showError(getString(R.string.dialog_title_setup_link_service_not_available), getString(R.string.dialog_message_setup_link_service_not_available));
                }
            } else {
                showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
            }
        }
    }
}
