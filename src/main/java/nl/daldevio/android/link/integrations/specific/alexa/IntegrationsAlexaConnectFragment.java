/*
 * Shows the Alexa connect page and, when its download button is tapped, opens the skill store page
 * with an ACTION_VIEW intent that the system routes to an app able to handle the address.
 */
package nl.daldevio.android.link.integrations.specific.alexa;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class IntegrationsAlexaConnectFragment extends Fragment {
	private static final String TAG = IntegrationsAlexaConnectFragment.class.getSimpleName();

	protected TextView downloadButton;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View layoutView = inflater.inflate(R.layout.fragment_settings_integrations_alexa_connect, container, false);

		// Find views
		this.downloadButton = (TextView) layoutView.findViewById(R.id.alexaDownloadButton);

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDownloadAlexaSkill();
			}
		});

		return layoutView;
	}

	private void openDownloadAlexaSkill() {
		// startActivity on a fragment not attached to an activity throws, so a tap that arrives
		// after detaching is ignored.
		if (getActivity() != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://skills-store.amazon.com/deeplink/dp/B07C5L2MVZ?deviceType=app&share&refSuffix=ss_copy"));
			startActivity(intent);
		}
	}

}
