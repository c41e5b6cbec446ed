/*
 * Setup step showing the cable-connection instructions for the Link; its button disables itself
 * and moves the flow on with next().
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

public class SetupFlowFragmentLinkConnect extends BaseSetupFlowFragment
{

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated against the container without attaching it, because the fragment host attaches
        // the returned view.
        view = inflater.inflate(R.layout.fragment_setup_flow, container, false);
        image = (AppCompatImageView) view.findViewById(R.id.setupImage);
        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton(button);
                next();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
            // Texts and image are filled on every resume, not when the view is created.
            updateView();
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupConnect;
    }

    private void updateView() {
        // Skipped when the fragment is detached, because the strings are read through the
        // activity.
        if (getActivity() != null) {
            toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);
            image.setImageResource(R.drawable.ic_connect_cables);
            title.setText(R.string.setup_flow_link_install_connect_title);
            // The first description string is formatted with the second string as its argument.
            description.setText(getActivity().getResources().getString(R.string.setup_cable_description1, getActivity().getString(R.string.setup_cable_description2)));
        }
    }
}
