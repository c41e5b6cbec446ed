/*
 * Setup-flow step that asks the user to connect the device box. One button moves on to a QR-scan
 * fragment, and the other offers to skip that step through a confirmation dialog. The dialog's
 * confirm button advances with next(), and its cancel button just closes it. Both buttons are
 * base-class fields filled in onCreateView, so the view must exist before updateView runs in
 * onResume.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

public class SetupFlowFragmentDeviceBoxConnect extends BaseSetupFlowFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setup_flow_location_option, container, false);

        title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
        description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
        image = (AppCompatImageView) view.findViewById(R.id.setupImage);
        button = (AppCompatButton) view.findViewById(R.id.setupButton);
        // The listener reads button1 only when clicked, and by then it has been looked up below,
        // so assigning it after this point still works.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled before the scan fragment loads, so neither can start
                // another action during the switch.
                disableButton(button);
                disableButton(button1);
                showDeviceBoxScanQRFragment();
            }
        });

        button1 = (AppCompatButton) view.findViewById(R.id.setupButton1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is disabled here; the dialog decides whether the flow continues.
                showVerifyDialog();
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
    public void onPause() {
        super.onPause();
        dismissPopups();
    }

    @Override
    public SetupFragmentType getFragmentType() {
        return SetupFragmentType.LinkSetupDeviceBoxConnect;
    }

    /**
     * Called from onResume, so it relies on onCreateView having filled title, description, image
     * and both buttons.
     */
    protected void updateView() {
        toolbarTitle.setText(R.string.setup_flow_device_toolbar_title);
        title.setText(R.string.setup_flow_device_connect_title);
        description.setText(R.string.setup_flow_device_connect_description);
        image.setImageResource(R.drawable.image_qr_code_box);
        button.setText(R.string.setup_flow_link_install_scan_qr_button);
        button1.setText(R.string.setup_flow_device_connect_button);
    }

    private void showVerifyDialog() {
        // No dialog is built once the fragment has no activity.
        if (getActivity() != null) {
            // The dialog is kept in the progress field rather than a local, so the fragment can
            // still reach it after show() returns.
            progress = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.setup_flow_device_scan_skip_device_setup_dialog_title)
                    .content(R.string.setup_flow_device_scan_skip_device_setup_dialog_message)
                    .cancelable(false)
                    .negativeText(R.string.dialog_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancelling only closes the dialog and leaves the user on this step
                            // with both buttons still enabled.
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.dialog_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming skips the QR scan and calls next() instead of loading the
                            // scan fragment.
                            next();
                        }
                    })
                    .show();

        }
    }

    private void showDeviceBoxScanQRFragment() {
        // Each call creates a new scan fragment instance and hands it to loadFragment.
        loadFragment(new SetupFlowFragmentDeviceBoxScanQR());
    }
}
