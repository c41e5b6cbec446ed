/*
 * Shows the first setup screen with its title and app icon, and hides the toolbar title and back
 * button. Its button moves the flow on only when the device is online.
 */
package nl.daldevio.android.link.setupflow.usersetup;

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
import nl.daldevio.android.link.util.Utils;

/**
 * This is the first screen of the setup flow
 *
 */
public class SetupFlowFragmentStart extends BaseSetupFlowFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow, container, false);

        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        image = (AppCompatImageView) view.findViewById(R.id.setupImage);
        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setText(R.string.setup_flow_text_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If we are online when we click the button, disable the button and continue
                if (Utils.isOnline()) {
                    // The button is disabled before next() so a quick second tap cannot advance
                    // the flow twice.
                    disableButton(button);
                    next();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Texts, image and toolbar state are reapplied on every resume.
        updateView();
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.SetupStart;
    }

    protected void updateView() {
        title.setText(R.string.setup_flow_start_title);
        image.setImageResource(R.drawable.image_app_icon);
        // The toolbar title and back button are hidden on this screen rather than given text.
        toolbarTitle.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }
}
