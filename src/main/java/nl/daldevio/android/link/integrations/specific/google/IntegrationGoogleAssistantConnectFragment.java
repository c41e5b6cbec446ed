/*
 * Shows the Google Assistant connect page. Tapping its download button only opens an informational
 * dialog saying the action is not available yet.
 */
package nl.daldevio.android.link.integrations.specific.google;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class IntegrationGoogleAssistantConnectFragment extends Fragment {

    private static final String TAG = IntegrationGoogleAssistantConnectFragment.class.getSimpleName();

    protected TextView downloadButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_integrations_google_assistant_connect, container, false);

        downloadButton = (TextView) view.findViewById(R.id.googleAssistantDownloadButton);
        // Every tap shows the info dialog, and nothing else is started from this button.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessageDialog();
            }
        });

        return view;
    }

    private void openDownloadGoogleAssistantSkill() {
        if (getActivity() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://skills-store.amazon.com/deeplink/dp/B07C5L2MVZ?deviceType=app&share&refSuffix=ss_copy")));
        }
    }

    private void showMessageDialog() {
        // Skipped when the fragment is detached, because the builder needs the activity both as
        // its context and for resources. Since cancelable is false, a back press or outside touch
        // cannot dismiss the dialog, so the close button is the only way out.
        if (getActivity() != null) {
            // Uses the dark theme with the app's dialog background colour, and the positive button
            // simply dismisses the dialog.
            new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.info_tab_title)
                    .content("This action is not available. We will update it soon.")
                    .cancelable(false)
                    .positiveText(R.string.dialog_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
