/*
 * Shows the screen that offers to create an account for an e-mail address passed in the arguments.
 * onCreateView reads the address and wires the button, and onResume calls updateView to put the
 * address into the title and set the button and toolbar text. Tapping the button disables it and
 * loads SetupFlowFragmentUserName, handing the same address on under ARGUMENT_EMAIL.
 */
package nl.daldevio.android.link.setupflow.usersetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

/**
 * Setup Flow Fragment: UserSetupUserCreate
 */
public class SetupFlowFragmentUserCreate extends BaseSetupFlowFragment {

    private static final String TAG = SetupFlowFragmentUserCreate.class.getSimpleName();

    /**
     * Argument key shared with SetupFlowFragmentUserName, which reads the address under this same
     * key.
     */
    public static final String ARGUMENT_EMAIL = "argument_email";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow, container, false);

        // If no address is passed, email keeps its inherited value, and that value is used in the
        // title and handed to the next screen.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARGUMENT_EMAIL)) {
                email = getArguments().getString(ARGUMENT_EMAIL);
            }
        }

        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);

        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton(button);

                showUserNameFragment();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    /**
     * Runs on every resume, so the texts are applied again whenever the screen comes back; without
     * an activity nothing is changed, because the title is formatted through it.
     */
    protected void updateView() {
        if (getActivity() != null) {
            title.setText(getActivity().getString(R.string.setup_flow_user_title, email));
            description.setText(R.string.setup_flow_user_description);
            button.setText(R.string.setup_flow_user_button);
            toolbarTitle.setText(R.string.setup_flow_user_toolbar_title);
        }
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.UserSetupUserCreate;
    }

    /**
     * Shows a username fragment with e-mail address passed
     */
    private void showUserNameFragment() {
        // The new Bundle carries only the e-mail, and it is attached before loadFragment so the
        // next fragment's onCreateView can read it.
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_EMAIL, email);

        SetupFlowFragmentUserName setupFlowFragmentUserName = new SetupFlowFragmentUserName();
        setupFlowFragmentUserName.setArguments(bundle);

        loadFragment(setupFlowFragmentUserName);
    }



}
