/*
 * Fills the shared setup layout with the install texts, image and button label on every resume.
 * Its button calls next() only when Utils.isOnline() reports a connection.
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
import nl.daldevio.android.link.util.Utils;

/**
 * Setup step that asks the user to install the Link; it only continues while online.
 */
public class SetupFlowFragmentLinkInstall extends BaseSetupFlowFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching it, because the fragment host attaches
        // the returned view.
        view = inflater.inflate(R.layout.fragment_setup_flow, container, false);
        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
        image = (AppCompatImageView) view.findViewById(R.id.setupImage);
        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline the tap is ignored: the button stays enabled and no message
                // appears, so the user can simply tap again later.
                if(Utils.isOnline()){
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
            updateView();
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupInstall;
    }

    /**
     * Protected, so a subclass can reuse or override it; it runs from onResume each time the step
     * becomes visible.
     */
    protected void updateView() {
        toolbarTitle.setText(R.string.setup_flow_link_toolbar_title);
        title.setText(R.string.setup_flow_link_install_title);
        description.setText(R.string.setup_flow_link_install_description);
        image.setImageResource(R.drawable.ic_link_front_perspective);
        button.setText(R.string.setup_flow_link_install_scan_qr_button);
    }
}
