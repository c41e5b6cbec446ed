/*
 * Collects a username and a newsletter opt-in for the e-mail passed from
 * SetupFlowFragmentUserCreate, then asks the server to sign the account up. Tapping the button, or
 * the keyboard's Done action, disables the button and runs signUp, which checks the name length,
 * sends the request with the device locale and shows a progress dialog that cannot be cancelled.
 * The inner RequestHandler receives both outcomes. On success it stores the account in the app
 * settings and opens SetupFlowFragmentUserAdded with the typed name; on error it re-enables the
 * button and picks a dialog by HTTP status.
 */
package nl.daldevio.android.link.setupflow.usersetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Locale;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.easyonline.v1.authentication.signup.response.EasyOnlineSignupResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

/**
 * Setup Flow Fragment: UserSetupUsername
 */
public class SetupFlowFragmentUserName extends BaseSetupFlowFragment {

    private static final String TAG = SetupFlowFragmentUserName.class.getSimpleName();

    /**
     * A single handler object acts as both the success and the error listener for every signup
     * request this fragment sends.
     */
    private RequestHandler requestHandler = new RequestHandler();
    /**
     * Mirrors the checkbox; it stays false until the user checks the box, and its value is sent
     * with the signup request.
     */
    private boolean newsletter;
    /**
     * Sent unchanged as the source argument of the signup request.
     */
    private String source = "Link";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow_typing, container, false);

        if (getArguments() != null) {
            // SetupFlowFragmentUserCreate puts the address under its own key before loading this
            // screen, so that key is read here.
            if (getArguments().containsKey(SetupFlowFragmentUserCreate.ARGUMENT_EMAIL)) {
                email = getArguments().getString(SetupFlowFragmentUserCreate.ARGUMENT_EMAIL);
                Log.d(TAG, "email user name : " + email);
            }
        }

        title = (AppCompatTextView) view.findViewById(R.id.titleSetupFlowTyping);

        editText = (AppCompatEditText) view.findViewById(R.id.editTextSetupFlowTyping);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done clicks the button only while it is enabled, so pressing Done during a
                // pending request sends nothing; the action is still returned as handled, so the
                // editor treats it as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (button.isEnabled()) {
                        button.performClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        checkBox = (CheckBox) view.findViewById(R.id.checkBoxSetupFlow);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                newsletter = isChecked;
            }
        });

        informText = (AppCompatTextView) view.findViewById(R.id.informTextSetupFlow);
        informText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text toggles the checkbox, which fires the listener above, so
                // newsletter is updated as well.
                checkBox.toggle();
            }
        });

        errorText = (AppCompatTextView) view.findViewById(R.id.errorTextSetupFlowTyping);

        button = (AppCompatButton) view.findViewById(R.id.nextButtonSetupFlowTyping);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton(button);

                signUp();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
        // The keyboard is requested on every resume so the name can be typed straight away.
        showKeyboard(editText);
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.UserSetupUsername;
    }

    protected void updateView() {
        // Only resource ids are set here, so, unlike the other two screens, no activity is needed
        // to format text.
        title.setText(R.string.setup_flow_user_create_title);
        checkBox.setVisibility(View.VISIBLE);
        informText.setVisibility(View.VISIBLE);
        informText.setText(R.string.setup_flow_user_create_inform_text);
        toolbarTitle.setText(R.string.setup_flow_user_toolbar_title);
    }

    /**
     * Returns text from edittext
     */
    public String getUserNameFromEditText() {
        // It is read when the success or 409 path opens the next screen, so it returns whatever
        // the field holds at that moment.
        return editText.getText().toString();
    }

    /**
     * Saves account
     */
    private void signUp() {
        String language;
        String country;
        // Language and country come from the current resource configuration; the "en" and "NL"
        // fallbacks apply only if the locale returns null.
        Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage() != null) {
            language = locale.getLanguage();
        } else {
            language = "en";
        }
        if (locale.getCountry() != null) {
            country = locale.getCountry();
        } else {
            country = "NL";
        }
        // An empty name just re-enables the button, with no message. A name such as "ab" (length
        // 2) shows the length error, while "abc" (length 3) sends the request.
        if (!editText.getText().toString().isEmpty()) {
            if (editText.getText().toString().length() >= 3) {
                // request account signup
                EasyOnlineRequestHandler.requestSignup(editText.getText().toString(), email, country, language, source, newsletter, requestHandler, requestHandler);

                // progress pop-up
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                // The indeterminate, non-cancelable dialog holds the user on this screen until a
                // response or an error arrives; it is kept in the inherited progress field.
                builder.theme(Theme.DARK)
                        .content(R.string.setup_account_progress_message)
                        .progress(true, 0)
                        .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                        .cancelable(false);
                progress = builder.show();
            } else {
                showErrorInvalidUserName();
            }
        } else {
            enableButton(button);
        }
    }

    /**
     * Shows the user added fragment
     */
    private void showUserAddedFragment() {
        Bundle bundle = new Bundle();
        // Passes the typed name, which SetupFlowFragmentUserAdded reads under ARG_USER_NAME for
        // its title.
        bundle.putString(SetupFlowFragmentUserAdded.ARG_USER_NAME, getUserNameFromEditText());

        SetupFlowFragmentUserAdded setupFlowFragmentUserAdded = new SetupFlowFragmentUserAdded();
        setupFlowFragmentUserAdded.setArguments(bundle);
        loadFragment(setupFlowFragmentUserAdded);
    }

    private void showErrorInvalidUserName() {
        // The 3 fills the message placeholder and matches the minimum length checked in signUp;
        // re-enabling the button lets the user correct the name and try again.
        errorText.setText(getActivity().getResources().getString(R.string.setup_flow_user_create_name_invalid_error, 3));
        errorText.setVisibility(View.VISIBLE);
        enableButton(button);
    }

    /**
     * Request handler to handle signup
     */
    private class RequestHandler implements Response.Listener<EasyOnlineSignupResponse>, Response.ErrorListener {

        @Override
        public void onResponse(EasyOnlineSignupResponse response) {
            // response ready. stop progress pop-up.
            dismissPopups();

            // The e-mail, not the typed name, is saved as the username, next to the password value
            // returned by the server; storeSettings runs only after all three values are set.
            App.getInstance().getSettings().setUsername(email);
            App.getInstance().getSettings().setHashedPassword(response.getPassword());
            App.getInstance().getSettings().setUserLoggedOut(false);
            App.getInstance().getSettings().storeSettings();

            showUserAddedFragment();
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            // error received. stop progress pop-up.
            enableButton(button);
            dismissPopups();

            // show error dialog depending on error response code
            if (e != null && e.networkResponse != null) {
                // get HTTP status code
                int statusCode = e.networkResponse.statusCode;
                Log.d(TAG, "status code user name : " + statusCode);

                // based on status code
                if (statusCode == 400) {
                    showError(getString(R.string.dialog_title_setup_link_bad_request), getString(R.string.dialog_message_setup_link_bad_request));
                } else if (statusCode == 401) {
                    showError(getString(R.string.dialog_title_setup_link_unauthorized), getString(R.string.dialog_message_setup_link_unauthorized));
                } else if (statusCode == 409) {
                    showUserAddedFragment();
                } else if (statusCode == 500) {
                    showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                }
            } else {
                // An error that carries no network response is reported as a connection problem.
                showError(getString(R.string.dialog_internet_connection_error), getString(R.string.dialog_internet_connection_error_msg));
            }
        }

    }

}
