/*
 * Final screen of the update flow. On resume it reads the service's pending update, then either
 * shows the device-update image and texts or, for other update types, logs an analytics event. It
 * then asks the service to broadcast its status again. The done button leaves the flow through
 * endUpdate, and back navigation is disabled.
 */
package nl.daldevio.android.link.update.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.update.model.UpdateType;
import nl.daldevio.android.link.library.link.update.response.UpdateInfoResponse;
import nl.daldevio.android.link.update.UpdateActivity;

public class UpdateCompletedFragment extends BaseUpdateFragment {

	/**
	 * Shadows the inherited updateImage field.
	 */
	private ImageView updateImage;

	private UpdateInfoResponse updateToInstall;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_update_complete, container, false);
		updateImage = (ImageView) rootView.findViewById(R.id.updateImage);

        title = (AppCompatTextView) rootView.findViewById(R.id.title);
		description = (AppCompatTextView) rootView.findViewById(R.id.description);
        doneButton = (AppCompatButton) rootView.findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() != null) {
					endUpdate();
				}
			}
		});


		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Nothing is shown, logged or broadcast unless the host is an UpdateActivity with a
		// service and a pending update.
		if(getActivity() instanceof UpdateActivity && ((UpdateActivity) getActivity()).getUpdateService() != null) {

			updateToInstall = ((UpdateActivity) getActivity()).getUpdateService().getUpdateToInstall();

			if(updateToInstall != null) {
				if (updateToInstall.getType() == UpdateType.DeviceUpdate) {
					updateImage.setImageResource(R.drawable.image_led_bulb);
                    title.setText(R.string.setup_flow_device_update_finish_title);
					description.setText(R.string.setup_flow_device_update_finish_description);
				} else {
					// Runs on every resume, so one finished update can be logged more than once.
					loggingFirmwareUpdateFinished();
				}

				((UpdateActivity) getActivity()).getUpdateService().broadcastStatus();
			}
		}
	}

	private void loggingFirmwareUpdateFinished(){
		// The event is only sent when Fabric has been initialized.
		if (Fabric.isInitialized()){
			Answers.getInstance().logCustom(new CustomEvent("Behavior: Firmware updated").putCustomAttribute("Description", "Link Firmware Update"));
		}
	}

	@Override
	public boolean backEnabled(){
		return false;
	}
}
