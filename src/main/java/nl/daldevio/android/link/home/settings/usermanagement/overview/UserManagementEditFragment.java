/*
 * Edits one user passed in through the fragment arguments. It shows the user's name, email, role
 * choice and geofence state, and offers a removal confirmation. The name field saves when the
 * keyboard's Done action fires. An unchanged name simply navigates back. A changed name of at
 * least 3 characters is sent through EasyOnlineRequestHandler.editAccountInformation, and a
 * success is followed by a gateway handshake. Only after that handshake succeeds does the screen
 * close. The progress and error dialog references are shared state, so each new dialog or outcome
 * first closes the previous ones through dismissPopups.
 */
package nl.daldevio.android.link.home.settings.usermanagement.overview;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.home.settings.usermanagement.adapter.UserAccessLevelAdapter;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.user.User;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

public class UserManagementEditFragment extends Fragment {
    private static final String TAG = "UserManagementEditFragment";

    private EditText userName;
    private TextView userAccount;
    private TextView userLocation;
    private RecyclerView userRoleView;

    /**
     * Label of the selected role. It starts as the owner string for every user and is then
     * replaced by the tag of whichever adapter row is clicked.
     */
    private String userRole;
    /**
     * Displayed name, used as the toolbar title and as the baseline that savingNewName compares
     * the edited text against to decide whether anything changed.
     */
    private String userNameValue;
    private String userEmailValue;

    private UserAccessLevelAdapter adapter;

    private User user;

    private View userAccessLevelLayout;
    private View loadingView;

    private TextView removeUserButton;

    /**
     * Kept as fields so dismissPopups can close whichever dialogs are currently open before
     * another one is shown or the screen leaves.
     */
    private MaterialDialog progress;
    private MaterialDialog error;

    public UserManagementEditFragment() {
    }


    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_home_settings_users_edit, container, false);

        ScrollableLinearLayoutManager scrollableLinearLayoutManager = new ScrollableLinearLayoutManager(getActivity(), ScrollableLinearLayoutManager.VERTICAL, false);
        scrollableLinearLayoutManager.setAutoMeasureEnabled(true);
        scrollableLinearLayoutManager.setCanScrollVertically(false);

        loadingView = view.findViewById(R.id.loadingLayout);
        userAccessLevelLayout = view.findViewById(R.id.userAccessLevelRow);
        userName = (EditText) view.findViewById(R.id.userName);
        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a save; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    savingNewName();
                    return true;
                }
                return false;
            }
        });
        userAccount = (TextView) view.findViewById(R.id.userAccount);
        userLocation = (TextView) view.findViewById(R.id.userLocation);

        removeUserButton = (TextView) view.findViewById(R.id.removeUserButton);
        removeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeUserDialog();
            }
        });

        if (getArguments() != null) {
            // Without a User under "argument_user", user stays null and every text field keeps its
            // layout default, since updateView skips all content when no user is set.
            user = (User) getArguments().getSerializable("argument_user");

            if (user != null) {
                if (user.getName() != null && !user.getName().isEmpty()) {
                    userNameValue = user.getName();
                } else {
                    userNameValue = user.getEmail();
                }

                userEmailValue = user.getEmail();

                userRole = getActivity().getString(R.string.users_management_role_owner_text);
            }
        }

        if (getActivity() instanceof UserManagementActivity) {
            // The title becomes null when no user argument was supplied.
            ToolbarHelper.setTitle(((UserManagementActivity) getActivity()).getToolbar(), userNameValue);
        }

        userRoleView = (RecyclerView) view.findViewById(R.id.userRoleList);
        adapter = new UserAccessLevelAdapter(userRole, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The role label comes from the clicked view's tag, and updateView then pushes it
                // back into the adapter as the selected row.
                userRole = (String) view.getTag();

                updateView();
            }
        });
        userRoleView.setAdapter(adapter);
        userRoleView.setLayoutManager(scrollableLinearLayoutManager);
        userRoleView.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    private void updateView() {
        if (getActivity() != null) {
            boolean hasUser = user != null;

            // Inside the hasUser branch this is always View.GONE, so the loading overlay fades out
            // only when it is not already gone.
            final int oldVisibility = ((hasUser) ? View.GONE : View.VISIBLE);

            if (hasUser) {
                if (loadingView != null && oldVisibility != loadingView.getVisibility()) {

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, oldVisibility);
                        }
                    };

                    // Posting defers the fade to the view's message queue instead of running it
                    // during the current call.
                    loadingView.post(runnable);
                }

                userName.setText(userNameValue);

                userAccount.setText(userEmailValue);

                // if the user is the connected user, hide the role & delete button
                if (user.getEmail() != null && user.getEmail().equals(App.getInstance().getGatewayConnection().getUsername())) {
                    userAccessLevelLayout.setVisibility(View.GONE);
                    removeUserButton.setVisibility(View.GONE);
                    userName.setEnabled(true);
                    userName.setTextColor(Color.WHITE);
                }

                // Re-selecting on every refresh keeps the list in step with userRole after a row
                // click or a resume.
                if (userRole != null) {
                    adapter.setSelected(userRole);
                    adapter.notifyDataSetChanged();
                }

                if (userLocation != null) {
                    if (user.isGeofencing()) {
                        String stateText = "";
                        // Maps 0 to unknown, 1 to exit, 2 to enter and 3 to home; any other value
                        // leaves the location text empty.
                        switch (user.getGeoState()) {
                            case 0:
                                stateText = getString(R.string.unknown);
                                break;
                            case 1:
                                stateText = getString(R.string.exit);
                                break;
                            case 2:
                                stateText = getString(R.string.enter);
                                break;
                            case 3:
                                stateText = getString(R.string.home);
                                break;
                        }

                        userLocation.setText(stateText);
                    } else {
                        userLocation.setText(R.string.unavailable);
                    }
                }
            }
        }
    }

    /**
     * Indeterminate progress that cannot be cancelled by the user; it is closed only through
     * dismissPopups or the delayed runnable.
     */
    private void showSavingDialog() {
        if (getActivity() != null) {
            progress = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true, 100)
                    .content(R.string.abracadabra_task_details_save_dialog_title)
                    .cancelable(false)
                    .build();
            progress.show();
        }
    }

    /**
     * Acts only when a progress dialog exists and the fragment is still attached. It then closes
     * the dialog and triggers the activity's back handling.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progress != null && getActivity() != null) {
                progress.dismiss();
                getActivity().onBackPressed();
            }
        }
    };

    private void removeUserDialog() {
        if (getActivity() != null && user != null) {
            // The role shown in the confirmation text is always the lowercased owner string, not
            // the currently selected userRole.
            String role = getActivity().getString(R.string.users_management_role_owner_text).toLowerCase();

            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .title(getActivity().getResources().getString(R.string.users_management_edit_remove_title, userNameValue))
                    .content(getActivity().getResources().getString(R.string.users_management_edit_remove_message, role, userNameValue))

                    .positiveText(R.string.users_management_edit_delete_dialog_text)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming shows the saving dialog, and 1000 ms later the shared
                            // runnable closes it and goes back.
                            showSavingDialog();

                            Handler handler = new Handler();
                            handler.postDelayed(runnable, 1000);
                        }
                    })

                    .negativeText(R.string.dialog_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })

                    .cancelable(false)
                    .show();
        } // if activity
    }

    private String getEditUserName() {
        return userName.getText().toString();
    }

    public void savingNewName() {
        if (getActivity() != null && getActivity() instanceof UserManagementActivity) {
            // An unchanged name needs no request: the keyboard is hidden and the activity's back
            // handling runs.
            if (getEditUserName().equals(userNameValue)) {
                hideSoftInputKeyboard();
                getActivity().onBackPressed();

            } else {
                String username = App.getInstance().getGatewayConnection().getUsername();
                String password = App.getInstance().getGatewayConnection().getHashedPassword();
                final String userName;
                userName = getEditUserName();

                // Names shorter than 3 characters are rejected before any request, e.g. "Al" shows
                // the invalid-name error while "Ana" is submitted.
                if (!getEditUserName().isEmpty() && getEditUserName().length() >= 3) {
                    showSavingDialog();

                    EasyOnlineRequestHandler.editAccountInformation(username, password, userName, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // On success the cached core user's name and the activity's
                            // newUserName are updated before the handshake is requested.
                            App.getInstance().getCoreLinkData().getUser().setName(userName);
                            if (getActivity() instanceof UserManagementActivity) {
                                ((UserManagementActivity) getActivity()).setNewUserName(userName);
                            }
                            getHandshake();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Inside this listener error is the VolleyError parameter, which hides
                            // the error dialog field; dismissPopups still closes the field's
                            // dialog.
                            dismissPopups();
                            if (getActivity() != null) {
                                showError(getString(R.string.manage_rooms_edit_name_error_title), getString(R.string.dialog_message_setup_link_generic_request_error));
                            }
                            if (error != null && error.networkResponse != null) {
                                int errorstatus = error.networkResponse.statusCode;
                                Log.d(TAG, "status error code user name : " + errorstatus);
                            }

                        }
                    });
                } else {
                    showErrorInvalidUserName();
                }
            }
        }
    }

    /**
     * Requests a fresh handshake for the current gateway connection after a rename. Success closes
     * the dialogs and goes back, and failure shows a server-error dialog and logs the HTTP status
     * when one is available.
     */
    private void getHandshake() {
        if (getActivity() != null) {
            LinkRequestHandler.requestHandshake(App.getInstance().getGatewayConnection(), new Response.Listener<HandshakeModel>() {
                @Override
                public void onResponse(HandshakeModel response) {
                    Log.d(TAG, "Get Handshake successfully");
                    dismissPopups();
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissPopups();
                    if (getActivity() != null) {
                        showError(getString(R.string.dialog_title_setup_link_server_error), getString(R.string.dialog_title_setup_link_server_error));
                    }
                    if (error != null && error.networkResponse != null) {
                        int errorstatus = error.networkResponse.statusCode;
                        Log.d(TAG, "status error code Handshake : " + errorstatus);
                    }

                }
            });
        }
    }

    private void showErrorInvalidUserName() {
        // The 3 passed as the format argument matches the minimum length enforced in
        // savingNewName.
        showError(getString(R.string.manage_rooms_edit_name_error_title), getString(R.string.setup_flow_user_create_name_invalid_error, 3));
    }

    /**
     * Closes any open progress or error dialog first, so at most one of them is visible, then
     * stores the new dialog in the error field.
     */
    protected void showError(String title, String message) {
        if (getActivity() != null) {
            dismissPopups();

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.theme(Theme.DARK);
            builder.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor));
            builder.title(title);
            builder.content(message);
            builder.cancelable(false);
            builder.positiveText(getString(R.string.dialog_ok));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    materialDialog.dismiss();
                }
            });

            error = builder.show();
        }
    }

    /**
     * References are not cleared, so a later call may call dismiss again on dialogs that are
     * already closed.
     */
    private void dismissPopups() {
        if (progress != null) {
            progress.dismiss();
        }
        if (error != null) {
            error.dismiss();
        }
    }

    private void hideSoftInputKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the name field's window token, so the keyboard opened for that field is the one
            // hidden.
            imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
        }
    }
}
