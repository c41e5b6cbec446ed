/*
 * Shows the signed-in account's email and display name and offers three actions: edit the name,
 * request a password change, and log out. Each time the screen resumes, it asks the online service
 * for account information using the gateway connection's username and hashed password. It keeps
 * the returned name in userNameValue and redraws the view. A failed request opens a retry dialog.
 * The password action sends a recovery request for the current username and reports the result in
 * dialogs. Log out wipes stored settings, drops the gateway connection and returns to
 * MainActivity.
 */
package nl.daldevio.android.link.user.account.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.authentication.account.response.EasyOnlineAccountInformationResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.user.account.activity.UserAccountSettingsActivity;

public class UserAccountSettingsFragment extends Fragment {

    private final static String TAG = UserAccountSettingsFragment.class.getSimpleName(); //Log
    /**
     * Bundle key under which the edit-name click hands userNameValue to
     * UserAccountEditNameFragment; it is public so the receiving side can read with the same key.
     */
    public static final String CURRENT_USER_NAME_KEY = "current_user_name_key";

    private TextView changePasswordButton;
    private TextView logOutButton;
    private Toolbar toolbar;

    /**
     * Name from the latest successful account-information response; it is null until one arrives,
     * so the name field shows the unknown string and the edit fragment receives null.
     */
    private String userNameValue;
    private TextView userName;
    private TextView userEmail;
    private View loadingView;

    private View editNameRow;
    private String noneString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user_account_settings, container, false);

        loadingView = view.findViewById(R.id.loadingLayout);
        editNameRow = view.findViewById(R.id.nameRow);
        // The listeners are field initializers, so they are already assigned before onCreateView
        // runs and the views never get a null listener.
        editNameRow.setOnClickListener(editNameListener);
        userEmail = (TextView) view.findViewById(R.id.userAccount);
        userName = (TextView) view.findViewById(R.id.userName);

        changePasswordButton = (TextView) view.findViewById(R.id.changePasswordButton);
        changePasswordButton.setOnClickListener(changePasswordListener);
        logOutButton = (TextView) view.findViewById(R.id.logOutButton);
        logOutButton.setOnClickListener(logOutListener);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.user_info_daldevio_account_header);

        // The toolbar navigation icon goes through the activity's back handling, the same path as
        // the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs asynchronously, so updateView first draws with whatever name is cached
        // (null on first resume, shown as unknown) and runs again when the response arrives; every
        // resume issues a fresh request.
        getCurrentUserName();
        updateView();
    }

    private void updateView() {

        // Past the early return both text views are bound, so loadingViewVisibility is always GONE
        // there and the loading view is only ever faded out, never back in.
        boolean fillLayout = (userEmail != null && userName != null);
        int loadingViewVisibility = (fillLayout) ? View.GONE : View.VISIBLE;

        if (!fillLayout) { return; }

        // Comparing with the current visibility keeps the second call (resume, then response) from
        // restarting the fade once the loading view is already gone; posting defers the animation
        // to the view's message queue.
        if (loadingView != null && loadingViewVisibility != loadingView.getVisibility()) {
            final int finalLoadingViewVisibility = loadingViewVisibility;

            Runnable viewFadeRunnable = new Runnable() {
                @Override
                public void run() {
                    ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, finalLoadingViewVisibility);
                }
            };
            loadingView.post(viewFadeRunnable);
        }

        // The email field shows the gateway connection's username; without a connection it keeps
        // its previous text.
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (userEmail != null && gatewayConnection != null) { userEmail.setText(gatewayConnection.getUsername()); }
        if (userName != null) {
            if (userNameValue != null) {
                userName.setText(userNameValue);
            } else {
                userName.setText(R.string.unknown);
            }
        }
    }

    private void getCurrentUserName() {
        // With no gateway connection, for example after logOut set it to null, no request is sent
        // and the name stays unchanged.
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

        if (gatewayConnection != null) {

            EasyOnlineRequestHandler.getAccountInformation(gatewayConnection.getUsername(), gatewayConnection.getHashedPassword(),
                    new Response.Listener<EasyOnlineAccountInformationResponse>() {
                        @Override
                        public void onResponse(EasyOnlineAccountInformationResponse response) {
                            // The response's name replaces the cached value; if getName returns
                            // null, updateView falls back to the unknown string.
                            userNameValue = response.getName();
                            updateView();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "Error request to get account information");
                            // The dialog cannot be cancelled, so the user must either retry, which
                            // sends the request again, or go back and leave the screen.
                            showErrorGetAccountInformationDialog();
                        }
                    }
            );
        }
    }

    private void showErrorGetAccountInformationDialog() {
        // getActivity returns null once the fragment is detached, for example when a response
        // arrives after the user left; the guard then skips the dialog, and the same check
        // protects every dialog below.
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
                            // A retry that fails again shows this dialog again, so the loop ends
                            // only on success or on back.
                            getCurrentUserName();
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

    private void showChangePasswordDialog() {
        if (getActivity() != null) {

            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.user_settings_change_password_button)
                    .content(R.string.user_settings_change_password_dialog_message)
                    .cancelable(false)
                    .positiveText(R.string.dialog_yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            changePasswordRequest();
                        }
                    })
                    .negativeText(R.string.dialog_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void changePasswordRequest() {
        // This requires App to hold a non-null gateway connection, because its username is read
        // directly; the request is keyed only by that username.
        EasyOnlineRequestHandler.recoverUserPassword(App.getInstance().getGatewayConnection().getUsername(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        showChangePasswordSuccessfulDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error request to change password");
                        showErrorChangePasswordDialog();
                    }
                }
        );
    }

    private void showChangePasswordSuccessfulDialog() {
        if (getActivity() != null) {

            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.user_settings_change_password_successful_dialog_title)
                    .content(getActivity().getString(R.string.user_settings_change_password_successful_dialog_message, App.getInstance().getGatewayConnection().getUsername()))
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

    private void showErrorChangePasswordDialog() {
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
                            // Retry resends the same recovery request, and a repeated failure
                            // reopens this dialog.
                            changePasswordRequest();
                        }
                    })
                    .negativeText(R.string.dialog_close)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void showLogOutDialog() {
        if (getActivity() != null) {

            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.settings_connect_log_out_dialog_title)
                    .content(R.string.user_settings_log_out_dialog_message)
                    .cancelable(false)
                    .positiveText(R.string.dialog_yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            logOut();
                        }
                    })
                    .negativeText(R.string.dialog_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void logOut() {

        // Order matters: clearSettings runs before the logged-out flag is set so it does not wipe
        // the flag, and storeSettings runs last so that both the cleared state and the flag are
        // persisted.
        App.getInstance().getSettings().clearSettings();
        App.getInstance().setGatewayConnection(null);
        App.getInstance().getSettings().setUserLoggedOut(true);
        App.getInstance().getSettings().storeSettings();

        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity, including this settings
        // screen, so back does not return to the logged-out account.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private View.OnClickListener editNameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only UserAccountSettingsActivity offers loadContent, so under any other host the
            // click does nothing.
            if (getActivity() != null && getActivity() instanceof UserAccountSettingsActivity) {
                UserAccountEditNameFragment fragment = new UserAccountEditNameFragment();
                Bundle args = new Bundle();
                args.putString(CURRENT_USER_NAME_KEY, userNameValue);

                // The current name, possibly null, travels in the arguments so the edit fragment
                // can prefill it.
                fragment.setArguments(args);
                ((UserAccountSettingsActivity) getActivity()).loadContent(fragment, true, false);
            }
        }
    };

    /**
     * The password and log-out buttons only open confirmation dialogs; the request or log out runs
     * only after the positive button is pressed.
     */
    private View.OnClickListener changePasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showChangePasswordDialog();
        }
    };

    private View.OnClickListener logOutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLogOutDialog();
        }
    };
}
