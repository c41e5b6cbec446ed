/*
 * Shows a pending invitation for the User passed under UserManagementFragment.ARGUMENT_USER and
 * lets it be cancelled. The email is taken from the user in onCreateView and shown in onResume
 * through updateView, while the loader fades out. Cancelling asks for confirmation, then shows a
 * progress dialog. One second later a queued runnable closes that dialog and navigates back.
 */
package nl.daldevio.android.link.home.settings.usermanagement.overview;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.user.User;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

/**
 * The Fragment that shows a pending user invitation, which can be cancelled.
 */
public class UserManagementInvitePendingFragment extends Fragment{
    /**
     * Kept as a field so the delayed runnable can dismiss the dialog that showSavingDialog opened.
     */
    private MaterialDialog savingDialog;
    private TextView cancelButton;
    private TextView userEmail;
    private TextView userAccessLevel;
    private View loadingView;

    /**
     * Read once from the arguments in onCreateView; if it is absent the views keep their layout
     * defaults and the loader stays visible.
     */
    private User user;
    private String emailValue;
    private String accessLevelValue;

    private static final String TAG = UserManagementInvitePendingFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_settings_users_invite_pending, container, false);
        ToolbarHelper.setTitle(((UserManagementActivity) getActivity()).getToolbar(), R.string.users_management_invite_pending_header);

        loadingView = view.findViewById(R.id.loadingLayout);
        userEmail = (TextView) view.findViewById(R.id.userEmail);
        userAccessLevel = (TextView) view.findViewById(R.id.userAccessLevel);
        cancelButton = (TextView) view.findViewById(R.id.cancelInvitationButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelInvitationDialog();
            }
        });

        //Get the data if Bundle is not null
        if (getArguments() != null && getArguments().getSerializable(UserManagementFragment.ARGUMENT_USER) != null){
            user = (User) getArguments().getSerializable(UserManagementFragment.ARGUMENT_USER);
            if (user != null) {
                emailValue = user.getEmail();
                // The access level text is always the owner string resource, whatever the user
                // holds.
                accessLevelValue = getActivity().getString(R.string.users_management_role_owner_text);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, after onCreateView has found the views, so the setText calls
        // below have targets.
        updateView();
    }

    /**
     * Update the views with the loaded information
     */
    private void updateView(){
        // Inside the non-null branch this is always GONE, so the loader can only fade out here.
        int showLoader = user == null ? View.VISIBLE : View.GONE;

        if (user != null) {
            // The fade is posted only when the visibility differs, so later resumes with the
            // loader already gone do not animate it again.
            if (loadingView != null && showLoader != loadingView.getVisibility()) {
                final int loadingViewVisibility = showLoader;
                Runnable fadeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                    }
                };
                loadingView.post(fadeRunnable);
            }

            userEmail.setText(emailValue);
            userAccessLevel.setText(accessLevelValue);
        }
    }

    /**
     * Shows Saving dialog
     */
    private void showSavingDialog() {
        // progress(true, 100) makes an indeterminate spinner, and cancelable(false) keeps it open
        // until the runnable dismisses it.
        if (getActivity() != null) {
            savingDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true, 100)
                    .content(R.string.abracadabra_task_details_save_dialog_title)
                    .cancelable(false)
                    .build();
            savingDialog.show();
        }
    }

    private void cancelInvitationDialog(){
        if (getActivity() != null) {
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.users_management_invite_pending_button)
                    .content(R.string.users_management_invite_canceling_message)
                    .positiveText(R.string.dialog_yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            showSavingDialog();
                            // The Handler is created in a click callback on the main thread, so it
                            // uses the main looper and the runnable runs there after 1000 ms.
                            new Handler().postDelayed(runnable, 1000);
                        }
                    })
                    .negativeText(R.string.dialog_no)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Acts only if the saving dialog exists and the fragment is still attached; if the fragment
     * was detached during the one-second delay, nothing happens.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (savingDialog != null && getActivity() != null) {
                savingDialog.dismiss();
                getActivity().onBackPressed();
            }
        }
    };
}
