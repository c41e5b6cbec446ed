/*
 * Collects a name for the link during setup, sends it to the gateway and, once the gateway accepts
 * it, saves it locally and moves the flow on. The next button, or editor action 6 in the text
 * field, runs saveSettings. saveSettings checks the text, may ask the gateway to rename room 1,
 * and then calls setLinkName. setLinkName is guarded by the requesting flag and shows a progress
 * dialog; its success callback updates the connection, the stored settings and the cached link
 * info, and then finish calls next() if the activity is running. A failed request opens a dialog
 * that offers retry or skip, and onPause closes any open dialog.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.BaseActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;
import nl.daldevio.android.link.util.Utils;

public class SetupFlowFragmentLinkSetName extends BaseSetupFlowFragment {

    private static final String TAG = "SetupFlowFragmentLinkSetName";

//widgets
    private AppCompatEditText nameValue;

//variables
    private boolean requesting;
    /**
     * Holds the error dialog shown last; closeDialog dismisses it together with the inherited
     * saveDialog.
     */
    private MaterialDialog errorDialog;
    /**
     * Set in onResume from App. It decides whether room 1 is renamed and whether the saving, retry
     * and too-short dialogs can appear, while the request methods read the connection from App
     * again each time.
     */
    private GatewayConnection gatewayConnection;
    /**
     * Read from resources once in onCreateView so saveSettings can use it later without a context.
     */
    private String defaultLivingRoomString;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inherited view, title, description, errorText and button fields are filled here;
        // updateView and the click handlers use them, so they must be set before onResume runs.
        view = inflater.inflate(R.layout.fragment_setup_flow_typing, container, false);

        title = (AppCompatTextView) view.findViewById(R.id.titleSetupFlowTyping);
        description = (AppCompatTextView) view.findViewById(R.id.descriptionSetupFlowTyping);
        nameValue = (AppCompatEditText) view.findViewById(R.id.editTextSetupFlowTyping);
        nameValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For action id 6 the key press goes to the button, but only while the button is
                // enabled, so a save that is already running is not started twice; the event
                // counts as handled either way. Other ids return false and keep their default
                // handling.
                if (actionId == 6) {
                    if (button.isEnabled()) {
                        button.performClick();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        errorText = (AppCompatTextView) view.findViewById(R.id.errorTextSetupFlowTyping);
        button = (AppCompatButton) view.findViewById(R.id.nextButtonSetupFlowTyping);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled first so a second tap cannot start another save; in this
                // class it is enabled again when the save cannot go on.
                disableButton(button);
                saveSettings();
            }
        });
        defaultLivingRoomString = inflater.getContext().getString(R.string.manage_rooms_living_room_default);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The texts are set on every resume, so the help line in errorText shows again when the
        // fragment comes back to the foreground.
        updateView();

        // The connection is read again on each resume; when App has none, the old value in the
        // field is kept and only a log line is written.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null) {
            gatewayConnection = App.getInstance().getGatewayConnection();
            Log.d(TAG, "check gatewayConnection : " + gatewayConnection);
            Log.d(TAG, "check username : " + gatewayConnection.getUsername());
            Log.d(TAG, "check Endpoint : " + gatewayConnection.getEndpoint());
            Log.d(TAG, "check identifier : " + gatewayConnection.getIdentifier());
            Log.d(TAG, "check handshake : " + gatewayConnection.getHandshake());
        } else {
            Log.d(TAG, "GatewayConnection is NULL");
        }

        showKeyboard(nameValue);
    }

    @Override
    public void onPause() {
        // Any open dialog is dismissed when the fragment pauses, including the progress dialog of
        // a request that is still running; that request's callbacks can still arrive afterwards.
        closeDialog();
        super.onPause();
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupSetName;
    }

    protected void updateView() {
        toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);
        title.setText(R.string.setup_flow_link_install_set_name_title);
        description.setText(R.string.setup_flow_link_install_set_name_description);
        // Here errorText serves as a visible help line at 15sp instead of an error message.
        errorText.setVisibility(View.VISIBLE);
        errorText.setTextSize(15.0F);
        errorText.setText(R.string.setup_flow_link_install_set_name_text);
    }

    public void saveSettings() {
        String linkName = nameValue.getText().toString();

        // The combined check alone leads to the save; the later branches only choose a message.
        // Example: a name that fails linkNameIsLongEnough opens the too-short dialog, one that
        // passes it but fails linkNameIsAllowed opens the not-allowed dialog, and one that passes
        // both but still fails isValidLinkName only closes dialogs.
        if (Utils.isValidLinkName(linkName) && linkName != null) {
            Log.d(TAG, String.valueOf(gatewayConnection));

            // The room rename is sent without waiting for its result, and setLinkName starts right
            // after it. Whether it is sent depends on the field set in onResume, not on App's
            // current connection.
            if (gatewayConnection != null) {
                setInitialLivingRoomName(defaultLivingRoomString);
            } else {
                Log.d(TAG, "not setting room name");
            }

            setLinkName(linkName);

        } else if (linkName == null) {
            showNameTooShortError();

        } else if (!Utils.linkNameIsLongEnough(linkName)) {
            showNameTooShortError();

        } else if (!Utils.linkNameIsAllowed(linkName)) {
            showLinkNameNotAllowedError();

        } else {
            closeDialog();
        }
    }

    /**
     * Without a connection in App nothing is sent and only a log line is written; while a request
     * is pending, another call does nothing.
     */
    private void setLinkName(final String linkName) {
        if (App.getInstance().getGatewayConnection() != null) {

            if (!requesting) {
                requesting = true;
                showSavingProgressDialog();

                EasyOnlineRequestHandler.setLinkName(App.getInstance().getGatewayConnection(), linkName,
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {

                            // The connection is checked again when the response arrives; if it is
                            // gone, the flag and dialogs are cleared and the button is enabled so
                            // the user can tap again.
                            if (App.getInstance().getGatewayConnection() != null) {
                                requesting = false;
                                Log.d(TAG, "Response");

                                // The name goes to the live connection, the settings and, when
                                // present, the cached link info; storeSettings is called after
                                // setGatewayName so the stored copy holds the new name.
                                App.getInstance().getGatewayConnection().setName(linkName);
                                App.getInstance().getSettings().setGatewayName(linkName);
                                App.getInstance().getSettings().storeSettings();

                                if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getLinkInfo() != null) {
                                    App.getInstance().getCoreLinkData().getLinkInfo().setName(linkName);
                                }

                                // finish dismisses the progress dialog and moves on only when the
                                // activity is a running BaseActivity.
                                finish();
                            } else {
                                requesting = false;
                                closeDialog();
                                enableButton(button);
                                Log.d(TAG, "Gateway Connection in response is NULL");
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The flag is cleared before the dialog is shown so that a later tap
                            // can send a new request; the button itself is enabled again only
                            // through the retry choice.
                            requesting = false;
                            Log.d(TAG, "Error Response");
                            showErrorDialog();

                            // Volley can report errors that carry no network response, such as
                            // timeouts, so the status code is logged only when one is present.
                            if (error != null && error.networkResponse != null) {
                                Log.d(TAG, "Error Response : " + error.networkResponse.statusCode);
                            }
                        }
                    }
                );
            }

        } else {
            Log.d(TAG, "Gateway Connection before sending request is NULL");
        }
    }

    /**
     * Asks the gateway to rename room 1 to the given text. Both callbacks only clear requesting;
     * the result is never shown to the user and does not hold up the link-name request.
     */
    private void setInitialLivingRoomName(final String name) {
        // room 1 is the initial living room
        LinkRequestHandler.editRoomName(App.getInstance().getGatewayConnection(),
            1,
            name,
            new Response.Listener<RoomModel>() {

                @Override
                public void onResponse(RoomModel roomModel) {
                    requesting = false;
                }
            },
            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    requesting = false;
                }
            }
        );
    }

    private void showSavingProgressDialog() {
        // Shown only when there is an activity, a cached connection and the name field; with
        // cancelable(false) the user cannot dismiss it while the request runs.
        if (getActivity() != null && gatewayConnection != null && nameValue != null) {
            saveDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_progress)
                .cancelable(false)
                .progress(true, 1)
                .show();
        }
    }

    private void showErrorDialog() {
        // The positive choice returns the user to the form, and the negative one hands over to
        // skipSetLinkName.
        if (getActivity() != null && gatewayConnection != null && nameValue != null) {
            errorDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_saving_error)
                .cancelable(false)
                .positiveText(R.string.dialog_retry)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Retry closes the dialogs and enables the button; the user has to start the save again.
                        closeDialog();
                        enableButton(button);
                    }
                })
                .negativeText(R.string.dialog_skip)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        skipSetLinkName();
                    }
                })
                .show();
        }
    }

    private void showNameTooShortError() {
        if (getActivity() != null && gatewayConnection != null && nameValue != null) {
            // The button is enabled before the dialog opens so the user can fix the name and tap
            // again; with no cached connection neither of these happens.
            enableButton(button);

            errorDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.home_settings_properties_name_saving_too_short)
                .cancelable(false)
                .positiveText(R.string.dialog_close)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        closeDialog();
                    }
                })
                .show();
        }
    }

    private void showLinkNameNotAllowedError() {
        // Unlike the other dialogs, this one needs only an activity and sets no cancelable(false).
        if (getActivity() != null) {
            enableButton(button);

            errorDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_link_name_not_allowed_error_message)
                    .positiveText(R.string.dialog_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            closeDialog();
                        }
                    })
                    .show();
        }
    }

    private void finish() {
        closeDialog();

        // next() runs only for a running BaseActivity; otherwise the dialogs are closed and the
        // fragment stays on this step.
        if (getActivity() instanceof BaseActivity) {
            if (((BaseActivity) getActivity()).isRunning()) {
                next();
            }
        }
    }

    /**
     * The references are kept after dismissal, so later calls dismiss the same dialog objects
     * again.
     */
    private void closeDialog() {
        if (errorDialog != null) { errorDialog.dismiss(); }
        if (saveDialog != null) { saveDialog.dismiss(); }
    }

    /**
     * Skipping sends no request. It records a name only locally: the cached link name if there is
     * one, otherwise "DaldeVio".
     */
    private void skipSetLinkName() {
        if (App.getInstance().getGatewayConnection() != null) {

            // Fallback used when there is no cached link info or the cached info has no name.
            String linkName = "DaldeVio";
            Log.d(TAG, "check CoreLink : " + App.getInstance().getCoreLinkData());
            Log.d(TAG, "check LinkInfo : " + (App.getInstance().getCoreLinkData() != null ? App.getInstance().getCoreLinkData().getLinkInfo() : null));

            // Example: cached link info named "Kitchen" makes the local name "Kitchen"; with no
            // core data, no link info or no name, the fallback stays.
            if (App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getLinkInfo() != null) {
                if (App.getInstance().getCoreLinkData().getLinkInfo().getName() != null) {
                    linkName = App.getInstance().getCoreLinkData().getLinkInfo().getName();
                    Log.d(TAG, "check CoreLinkData name : " + linkName);
                }
            }

            // These are the same updates as on the success path minus the cached link info, which
            // either already holds this name or is absent.
            App.getInstance().getGatewayConnection().setName(linkName);
            App.getInstance().getSettings().setGatewayName(linkName);
            App.getInstance().getSettings().storeSettings();

            finish();

        } else {
            Log.d(TAG, "Gateway Connection in skipSetLinkName is NULL");
        }
    }
}
