/*
 * Checks whether the typed email belongs to an existing account and routes the user to the
 * matching next screen. Tapping the button or pressing the keyboard's Done key disables the button
 * and validates the text locally. Only a valid address goes to the server, and a non-cancelable
 * progress dialog covers the screen meanwhile. The inner RequestHandler receives both outcomes.
 * Success opens the password login screen, a 404 opens account creation, and other failures show
 * an error dialog. Both next screens receive the email under the same "argument_email" key.
 */
package nl.daldevio.android.link.setupflow.usersetup;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;
import nl.daldevio.android.link.util.Utils;

/**
 * Fragment for the Email view that receives the response from the server asynchronously
 *
 */
public class SetupFlowFragmentEmail extends BaseSetupFlowFragment {

    private final static String TAG = SetupFlowFragmentEmail.class.getSimpleName();

    /**
     * One instance serves as both the success and the error listener for the account check, so
     * both callbacks run on the same object.
     */
    private RequestHandler requestHandler = new RequestHandler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow_typing, container, false);

        title = (AppCompatTextView) view.findViewById(R.id.titleSetupFlowTyping);
        description = (AppCompatTextView) view.findViewById(R.id.descriptionSetupFlowTyping);
        editText = (AppCompatEditText) view.findViewById(R.id.editTextSetupFlowTyping);
        // Done is forwarded to the button only while it is enabled, so a check already in progress
        // is not started a second time. Done is consumed either way; other IME actions return
        // false and keep their default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (button.isEnabled()) {
                        button.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
        errorText = (AppCompatTextView) view.findViewById(R.id.errorTextSetupFlowTyping);
        button = (AppCompatButton) view.findViewById(R.id.nextButtonSetupFlowTyping);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before validating to block repeated taps. It is enabled
                // again only in showErrorInvalidEmail or onErrorResponse; the success path leaves
                // it disabled.
                disableButton(button);
                triggerValidation();

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Texts are reapplied and the keyboard is raised on every resume, including when the user
        // comes back to this screen.
        updateView();
        showKeyboard(editText);
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.UserSetupEmail;
    }

    protected void updateView() {
        Activity activity = getActivity();
        // The color lookup needs a context, so nothing is updated while the fragment is detached.
        if(activity != null) {
            title.setText(R.string.setup_flow_typing_email_title);
            description.setTextColor(ContextCompat.getColor(getActivity(), R.color.linkLightGrey));
            description.setText(R.string.setup_flow_typing_email_description);
            editText.setHint(R.string.setup_email_hint_edittext);
            toolbarTitle.setText(R.string.setup_flow_user_toolbar_title);
            backButton.setVisibility(View.INVISIBLE);
        }

    }

    private void triggerValidation() {
        // The keyboard is closed first so it does not cover the error text or the progress dialog
        // shown next.
        Utils.closeKeyboard(getActivity(), editText);
        String email = getTextFromEditText();
        //Input email valid
        if(Utils.isValidEmail(email)) {
            // The request is started before the dialog is built. The dialog has an indeterminate
            // spinner and cannot be dismissed by the user. It is kept in the inherited progress
            // field, and both response callbacks call dismissPopups.
            EasyOnlineRequestHandler.checkWhetherAccountExists(email, requestHandler, requestHandler);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.theme(Theme.DARK)
                   .content(R.string.setup_email_checking_message)
                   .progress(true, 0)
                   .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                   .cancelable(false);
            progress = builder.show();
            //If not, show error
        } else {
            // An invalid address sends no request; the error text is shown and the button
            // re-enabled.
            showErrorInvalidEmail();
        }
    }

    /**
     * Opens the password login screen for the entered email
     */
    private void showPasswordLoginFragment() {
        Bundle arguments = new Bundle();
        // The email is read from the edit text again at navigation time, not taken from the
        // request, so it is whatever the field holds then.
        arguments.putString("argument_email", getTextFromEditText());
        SetupFlowFragmentUserPassword fragment = new SetupFlowFragmentUserPassword();
        fragment.setArguments(arguments);
        loadFragment(fragment);
    }

    private void showCreateAccountFragment() {
        Bundle arguments = new Bundle();
        arguments.putString("argument_email", getTextFromEditText());
        SetupFlowFragmentUserCreate fragment = new SetupFlowFragmentUserCreate();
        fragment.setArguments(arguments);
        loadFragment(fragment);
    }

    public String getTextFromEditText() {
        return editText.getText().toString();
    }

    private void showErrorInvalidEmail() {
        errorText.setText(R.string.setup_flow_typing_email_invalid_error);
        errorText.setVisibility(View.VISIBLE);
        enableButton(button);
    }

    /**
     * Response handler to check whether the account exists or not
     */
    private class RequestHandler implements Response.Listener, Response.ErrorListener{

        /**
         * Any successful response is taken to mean the account exists; the response body is not
         * read.
         */
        public void onResponse(Object o) {
            dismissPopups();
            showPasswordLoginFragment();
        }

        public void onErrorResponse(VolleyError error) {
            // The button is re-enabled on every error before the status is inspected, so the user
            // can retry.
            enableButton(button);
            dismissPopups();
            // Errors that carry no HTTP response fall to the generic dialog in the else branch.
            if (error != null && error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                Log.d(TAG, "status code Email : " + statusCode);

                // Only 400, 404 and 500 are handled. Any other status, such as 401, shows nothing
                // beyond the debug log and the re-enabled button.
                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 404) {
                    // A 404 is read as "no such account", so the flow continues to account
                    // creation instead of showing an error.
                    showCreateAccountFragment();
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                }
            } else {
                showError(getString(R.string.dialog_title_setup_link_generic_request_error), getString(R.string.dialog_message_setup_link_generic_request_error));
            }
        }
    }
}
