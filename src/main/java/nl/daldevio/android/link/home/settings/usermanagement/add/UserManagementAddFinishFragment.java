/*
 * Final confirmation page of the add-user flow. It uses the same layout as the role page, but
 * hides the two role buttons and the back arrow and shows a single finish button. The description
 * is built from the email received in the arguments. Pressing finish shows a progress dialog that
 * can't be cancelled, then dismisses it after one second and closes the activity. Combined with
 * the activity ignoring back while this page is visible, the back key can't leave this page.
 */
package nl.daldevio.android.link.home.settings.usermanagement.add;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;

public class UserManagementAddFinishFragment extends Fragment {

    private ImageButton backButton;
    private AppCompatButton finishButton;
    private TextView header;
    private AppCompatTextView description;
    private AppCompatTextView title;

    private AppCompatButton ownerButton;
    private AppCompatButton residentButton;

    /**
     * Progress dialog shown after finish is pressed; null until then.
     */
    private MaterialDialog savingDialog;

    /**
     * Email from the arguments, or null when none was passed.
     */
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home_settings_users_add, container, false);

        header = (TextView) v.findViewById(R.id.setupTopBarTitle);
        title = (AppCompatTextView) v.findViewById(R.id.userTitle);
        description = (AppCompatTextView) v.findViewById(R.id.userDescription);
        ownerButton = (AppCompatButton) v.findViewById(R.id.firstButton);
        residentButton = (AppCompatButton) v.findViewById(R.id.secondButton);
        finishButton = (AppCompatButton) v.findViewById(R.id.completeButton);
        backButton = (ImageButton) v.findViewById(R.id.setupBackButton);

        // The email is only set when arguments exist and contain the key, so a missing value
        // leaves it null for the description text.
        if(getArguments() != null){
            if(getArguments().getString(UserManagementAddEmailFragment.ARGUMENT_USER_EMAIL)!=null){
                email = getArguments().getString(UserManagementAddEmailFragment.ARGUMENT_USER_EMAIL);
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateView();
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing is dismissed before the view goes away, so it does not outlive
        // the page.
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void updateView() {
        header.setVisibility(View.VISIBLE);
        header.setText(R.string.users_management_adding_header);
        title.setText(R.string.users_management_adding_finish_title);
        // The email is filled into the format string resource.
        description.setText(getActivity().getResources().getString(R.string.users_management_adding_finish_description, email));

        ownerButton.setVisibility(View.GONE);
        residentButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setText(R.string.users_management_adding_finish_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click itself only shows the dialog and schedules the close one second later.
                showSavingDialog();

                Runnable dismissTask = new Runnable() {
                    @Override
                    public void run() {
                        // Up to a second may pass, so the close only happens if the dialog was
                        // built and the fragment is still attached to an activity. Otherwise
                        // getActivity() would be null.
                        if (savingDialog != null && getActivity() != null) {
                            savingDialog.dismiss();
                            getActivity().finish();
                        }
                    }
                };
                new Handler().postDelayed(dismissTask, 1000);
            }
        });

        // INVISIBLE hides the back arrow but keeps its space in the shared top bar, unlike GONE.
        backButton.setVisibility(View.INVISIBLE);
    }

    private void showSavingDialog() {
        // Without an attached activity no dialog is built, and savingDialog keeps its earlier
        // value.
        if (getActivity() != null) {
            savingDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getResources()
                            .getColor(R.color.dialogBackgroundColor))
                    .progress(true, 100)
                    .content(R.string.abracadabra_task_details_save_dialog_title)
                    .cancelable(false)
                    .build();

            savingDialog.show();
        }
    }
}
