/*
 * Shows the confirmation screen after a user account has been created. onCreateView reads the user
 * name from the arguments, binds the shared setup layout and wires its button to disable itself
 * and move the flow on. Each time the screen resumes, updateView puts that name into the title.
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
 * Setup Flow Fragment: UserSetupUserAdded
 */
public class SetupFlowFragmentUserAdded extends BaseSetupFlowFragment {

    /**
     * Key under which SetupFlowFragmentUserName.showUserAddedFragment passes the typed name to
     * this screen.
     */
    public static final String ARG_USER_NAME = "arg_user_name";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow, container, false);

        // Without arguments or without this key, the inherited userName is left unchanged, and the
        // title is formatted with whatever it holds.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_USER_NAME)) {
                userName = getArguments().getString(ARG_USER_NAME);
            }
        }

        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);

        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button before next() stops a second tap from advancing the flow
                // twice.
                disableButton(button);
                next();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.UserSetupUserAdded;
    }

    protected void updateView() {
        if (getActivity() != null) {
            // Guarded by getActivity() because the title is formatted through the activity; while
            // detached, the labels keep their previous text.
            title.setText(getActivity().getString(R.string.setup_flow_user_added_title, userName));
            description.setText(R.string.setup_flow_user_added_description);
            toolbarTitle.setText(R.string.setup_flow_user_toolbar_title);
        }
    }
    
}
