/*
 * Shows the list of users for the current account and reloads it each time the fragment resumes,
 * through three chained asynchronous requests. First the account information request stores the
 * account's current name on the hosting UserManagementActivity, then a handshake is made with the
 * gateway, then the user list is fetched, patched with that name, sorted and handed to the
 * adapter. Each failing step shows a dialog whose retry repeats that step and whose back button
 * leaves the screen. Tapping a row opens the edit fragment, a dialog, or the add-user activity,
 * depending on the User in the row's tag.
 */
package nl.daldevio.android.link.home.settings.usermanagement.overview;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.home.settings.usermanagement.adapter.UserManagementAdapter;
import nl.daldevio.android.link.home.settings.usermanagement.add.UserManagementAddActivity;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.authentication.account.response.EasyOnlineAccountInformationResponse;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.user.User;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

/**
 * Fragment displays the User Management Overview.
 */
public class UserManagementFragment extends Fragment {
    /**
     * Stays null until the first successful list response, and while it is null updateView leaves
     * the loader shown. Once set it is the fixed-size list from Arrays.asList, which is patched
     * and sorted in place.
     */
    private List<User> userList;

    private View loadingView;
    private RecyclerView userResidentsView;
    private UserManagementAdapter adapter;
    /**
     * Only the dialog from userDataNotAvailable is stored here, so it is the only dialog onPause
     * dismisses; the other dialogs are shown without keeping a reference.
     */
    private MaterialDialog materialDialog;

    /**
     * Bundle key under which the tapped User is passed as a Serializable;
     * UserManagementInvitePendingFragment reads its user under the same key.
     */
    public static final String ARGUMENT_USER = "argument_user";

    private static final String TAG = UserManagementFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_settings_users_management, container, false);
        // The cast assumes the host is a UserManagementActivity; any other host throws
        // ClassCastException here.
        ToolbarHelper.setTitle(((UserManagementActivity)getActivity()).getToolbar(), R.string.home_settings_users_text);

        loadingView = view.findViewById(R.id.loadingLayout);

        // Set up the RecyclerView with a non-scrolling vertical linear layout manager.
        ScrollableLinearLayoutManager lm = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure makes the RecyclerView measure itself to its rows, and with vertical
        // scrolling disabled the list does not scroll on its own.
        lm.setAutoMeasureEnabled(true);
        lm.setCanScrollVertically(false);
        userResidentsView = (RecyclerView)view.findViewById(R.id.listUsers);

        // Set up the Adapter and ClickListener.
        adapter = new UserManagementAdapter(new ArrayList<User>(), getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() != null && view.getTag() instanceof User){
                    if (((User)view.getTag()).getEmail() != null){
                        openEditingUser((User) view.getTag());
                    } else {
                        userDataNotAvailable();
                    }
                } else {
                    openAddingNewUser();
                }
            }
        });
        userResidentsView.setAdapter(adapter);
        userResidentsView.setLayoutManager(lm);
        userResidentsView.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the whole refresh chain (account info, then handshake, then user list) on every
        // resume, so returning from the edit or add screens reloads the list.
        getCurrentAccountInformation();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (materialDialog != null)
            materialDialog.dismiss();
    }

    /**
     * Update the views with the loaded information
     */
    public void updateView() {
        // Inside the non-null branch below this is always GONE, so the loader can only fade out
        // here, never back in.
        int showLoader = userList == null ? View.VISIBLE : View.GONE;

        if (userList != null) {
            // The fade is started only when the visibility actually changes. On a second call the
            // loader is already GONE, equal to showLoader, so it is not animated again.
            if (loadingView != null && showLoader != loadingView.getVisibility()) {
                final int loadingViewVisibility = showLoader;
                Runnable fadeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                    }
                };
                // Posting queues the fade on the view's message queue instead of running it in the
                // middle of the current call.
                loadingView.post(fadeRunnable);
            }

            // Replaces the adapter's list and redraws every row, because notifyDataSetChanged
            // reports no finer-grained changes.
            adapter.setUserList(userList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Request list of users accessible
     */
    private void getUserArrayList(){
        // Last step of the refresh chain, called after a successful handshake and again from this
        // request's own retry button.
        LinkRequestHandler.getUserList(App.getInstance().getGatewayConnection(), new Response.Listener<User[]>() {
            @Override
            public void onResponse(User[] response) {
                // Arrays.asList wraps the response array in a fixed-size list. Setting and sorting
                // work, but add or remove would throw UnsupportedOperationException.
                userList = Arrays.asList(response);
                Log.d(TAG, "check userList before: " + userList);
                // Runs before the sort, so the sorted list already carries the patched name.
                editCurrentUserNameLocally(userList);
                // Collections.sort requires User to be Comparable, so the row order is whatever
                // User.compareTo defines.
                Collections.sort(userList);
                updateView();
                Log.d(TAG, "check userList after: " + userList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is only built while the fragment is attached. Retry repeats just the
                // list request, because the account info and handshake steps have already
                // succeeded.
                if (getActivity() != null){
                    new MaterialDialog.Builder(getActivity())
                            .theme(Theme.DARK)
                            .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                            .title(R.string.users_management_get_list_error_title)
                            .content(R.string.users_management_get_list_error_message)
                            .cancelable(false)
                            .positiveText(R.string.dialog_retry)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getUserArrayList();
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
        });
    }

    /**
     * Does nothing unless the host is a UserManagementActivity, which loads the edit fragment with
     * the user attached under ARGUMENT_USER.
     */
    private void openEditingUser(User user){
        if (getActivity() != null && getActivity() instanceof UserManagementActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ARGUMENT_USER, user);

            Fragment mFragment = new UserManagementEditFragment();
            mFragment.setArguments(bundle);
            ((UserManagementActivity) getActivity()).loadContent(mFragment, true, false);
        }
    }

    /**
     * The add screen is a separate activity; when it finishes, this fragment's onResume reloads
     * the list.
     */
    private void openAddingNewUser(){
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), UserManagementAddActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Replaces the name of every entry whose email equals the gateway connection's username with
     * the name stored on the activity by getCurrentAccountInformation. Example: if the logged-in
     * user's entry arrives with name "Old" and the account info returned "New", that User object
     * is changed to "New" in place. Other entries are left alone, and nothing changes when the
     * username is null or the host is another activity.
     */
    private void  editCurrentUserNameLocally(List<User> userList){
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();
        if (getActivity() != null && getActivity() instanceof UserManagementActivity &&
                gatewayConnection != null && gatewayConnection.getUsername() != null){
            String newUserName = ((UserManagementActivity) getActivity()).getNewUserName();
            for (int i = 0; i < userList.size(); i++) {
                if ((userList.get(i) != null )&&
                        (userList.get(i).getEmail() != null) &&
                        (userList.get(i).getEmail().equals(gatewayConnection.getUsername())) &&
                        (!userList.get(i).getName().equals(newUserName))){
                    userList.get(i).setName(newUserName);
                    Log.d(TAG, "EDIT CURRENT USER NAME LOCALLY");
                }
            }
        }
    }

    /** Check the (new) name of user while login to the Link.
     * Should be called on starting the UserManagementFragment.
     */
    private void getCurrentAccountInformation(){
        // First step of the refresh chain. It sends the stored username and hashed password from
        // the app's gateway connection.
        if (getActivity() != null && getActivity() instanceof UserManagementActivity){
            EasyOnlineRequestHandler.getAccountInformation(
                    App.getInstance().getGatewayConnection().getUsername(),
                    App.getInstance().getGatewayConnection().getHashedPassword(),
                    new Response.Listener<EasyOnlineAccountInformationResponse>() {
                        @Override
                        public void onResponse(EasyOnlineAccountInformationResponse response) {
                            // Checked again because the fragment may be detached by the time the
                            // asynchronous response arrives.
                            if (getActivity() instanceof UserManagementActivity) {
                                ((UserManagementActivity) getActivity()).setNewUserName(response.getName());
                                // The handshake starts only after the name is stored, so the later
                                // list patch sees the fresh name.
                                getHandshakeResponse();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // This dialog's retry restarts the chain from the account information
                            // request.
                            showErrorDialog();
                            Log.d(TAG, "Error request to get account information");
                        }
                    });
        }
    }

    /**
     * Middle step of the chain; on success it moves on to fetching the user list, and on failure
     * it shows a dialog whose retry repeats only the handshake.
     */
    private void getHandshakeResponse(){
        LinkRequestHandler.requestHandshake(App.getInstance().getGatewayConnection(), new Response.Listener<HandshakeModel>() {
            @Override
            public void onResponse(HandshakeModel response) {
                getUserArrayList();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorHandshakeDialog();
                Log.d(TAG, "ERROR REQUEST TO GET HANDSHAKE");
            }
        });
    }

    /**
     * Show dialog with error details
     */
    private void showErrorDialog() {
        // Shown only while attached and not cancelable, so the user must choose retry, which
        // re-runs getCurrentAccountInformation, or back.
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
                            getCurrentAccountInformation();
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
     * Show dialog with error details
     */
    private void showErrorHandshakeDialog() {
        // Same pattern as showErrorDialog, but retry resumes the chain at the handshake instead of
        // at the account request.
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.dialog_message_setup_handshake_error_title)
                    .content(R.string.dialog_message_setup_handshake_error_message)
                    .cancelable(false)
                    .positiveText(R.string.dialog_retry)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getHandshakeResponse();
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
     * Shown for a tapped user whose email is null. Its close button reloads the list by re-running
     * the handshake and list steps rather than only closing. It is kept in materialDialog so that
     * onPause dismisses it.
     */
    private void userDataNotAvailable() {
        if (getActivity() != null) {
            materialDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.settings_about_error_dialog_title)
                    .content(R.string.users_management_data_not_available)
                    .cancelable(false)
                    .positiveText(R.string.dialog_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getHandshakeResponse();
                        }
                    })
                    .show();
        }
    }
}
