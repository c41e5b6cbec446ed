/*
 * Final setup-flow screen: it shows the completion texts and two buttons, and both buttons end the
 * hosting activity. One of them first asks the setup handler to start the intro walkthrough. A
 * boolean read from the fragment arguments decides whether finishing returns the configured
 * identifier to the caller with RESULT_OK or simply closes the activity.
 */
package nl.daldevio.android.link.setupflow.linksetup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.setupflow.base.BaseSetupFlowFragment;
import nl.daldevio.android.link.setupflow.base.ISetupHandler;
import nl.daldevio.android.link.setupflow.base.SetupFragmentType;

public class SetupFlowFragmentCompleted extends BaseSetupFlowFragment {

	private static final String TAG = "SetupFlowFragmentCompleted";

	/**
	 * Set from the "setup_link_id" argument. It stays false when there are no arguments or no such
	 * key, and then finishing returns no result.
	 */
	private boolean linkIsConfigured;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setup_flow_location_option, container, false);

		title = (AppCompatTextView) view.findViewById(R.id.setupTitle);
		description = (AppCompatTextView) view.findViewById(R.id.setupDescription);
		image = (AppCompatImageView) view.findViewById(R.id.setupImage);
		button = (AppCompatButton) view.findViewById(R.id.setupButton);
		button1 = (AppCompatButton) view.findViewById(R.id.setupButton1);

		// The same key holds a boolean here, while finishActivity writes the handler's identifier
		// under it as a result extra.
		if (getArguments() != null && getArguments().containsKey("setup_link_id")) {
			linkIsConfigured = getArguments().getBoolean("setup_link_id");
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an ISetupHandler host can be told to start the walkthrough; with any other
				// host this click does nothing, not even disabling the buttons.
				if (getActivity() != null && getActivity() instanceof ISetupHandler) {
					// Both buttons are disabled before finishing, so neither can be tapped again
					// while the activity is closing.
					disableButton(button);
					disableButton(button1);

					((ISetupHandler) getActivity()).setStartIntroWalkthrough(true);
					finishActivity();
				}
			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the walkthrough button, this path has no host check, so it always
				// disables both buttons before trying to finish.
				disableButton(button);
				disableButton(button1);

				finishActivity();
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The texts are reapplied on each resume rather than once in onCreateView.
		updateView();
	}

	@Override
	public void onPause() {
		super.onPause();
		dismissPopups();
	}

	@Override
	public SetupFragmentType getFragmentType() {
		return SetupFragmentType.SetupCompleted;
	}

	protected void updateView() {
		toolbarTitle.setText(R.string.setup_flow_device_toolbar_title);
		title.setText(R.string.setup_flow_completed_title);
		description.setText(R.string.setup_flow_completed_description);
		image.setImageResource(R.drawable.image_setup_complete);
		button.setText(R.string.setup_flow_completed_walkthrough_button);
		button1.setText(R.string.setup_flow_completed_using_app_button);

		// Back navigation and the toolbar title are hidden on this final step.
		backButton.setVisibility(View.INVISIBLE);
		toolbarTitle.setVisibility(View.INVISIBLE);
	}

	private void finishActivity() {
		// With a host that is not a SetupFlowActivity, nothing is finished.
		if (getActivity() != null && getActivity() instanceof SetupFlowActivity) {
			if (linkIsConfigured) {
				//Return the identifier of the configured Link to the caller.
				Intent intent = ((SetupFlowActivity) getActivity()).getIntentSetupFlow();
				intent.putExtra("setup_link_id", getSetupHandler().getIdentifier());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				// No result is set on this path, so the caller gets no identifier.
				getActivity().finish();
			}
		}
	}
}
