/*
 * Second page of the add-user flow. It reads the email from its arguments, shows it in the role
 * question, and offers owner and resident buttons. Both buttons call the same nextStep, which
 * builds the finish page with only the email in its arguments and loads it through the host
 * activity. The back arrow closes the whole activity rather than returning to the email page.
 * Views are bound once in onCreateView, and texts and listeners are reapplied in updateView on
 * every resume.
 */
package nl.daldevio.android.link.home.settings.usermanagement.add;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class UserManagementAddRoleFragment extends Fragment {

    private ImageButton backButton;
    private TextView header;
    private AppCompatTextView description;
    private AppCompatTextView title;

    private AppCompatButton ownerButton;
    private AppCompatButton residentButton;

    /**
     * Email handed over by the email page; null if the argument is absent.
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
        backButton = (ImageButton) v.findViewById(R.id.setupBackButton);

        // Reading the key with getString works because the email page stored a String value.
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

    private void updateView() {
        header.setVisibility(View.VISIBLE);
        header.setText(R.string.users_management_adding_header);
        title.setText(R.string.users_management_edit_access_level_header);
        // The email fills the format string resource for the role question.
        description.setText(getActivity().getResources().getString(R.string.users_management_adding_role_description, email));

        // The owner and resident buttons are distinguished only by their text, since both click
        // handlers are identical.
        ownerButton.setText(R.string.users_management_role_owner_text);
        ownerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        residentButton.setText(R.string.users_management_role_resident_text);
        residentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void nextStep(){
        // Does nothing unless attached to the add activity. The page is loaded without the back
        // stack and with slide animations.
        if (getActivity() != null && getActivity() instanceof UserManagementAddActivity) {
            Bundle bundle = new Bundle();
            // Forwards the same email under the shared key for the finish page to read.
            bundle.putSerializable(UserManagementAddEmailFragment.ARGUMENT_USER_EMAIL, email);

            UserManagementAddFinishFragment ACUserEditFragment = new UserManagementAddFinishFragment();
            ACUserEditFragment.setArguments(bundle);

            ((UserManagementAddActivity) getActivity()).loadContent(ACUserEditFragment, false, false);

        }
    }
}
