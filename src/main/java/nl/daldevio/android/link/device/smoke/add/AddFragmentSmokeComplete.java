/*
 * Last step of adding a smoke detector. It fills the inherited image, title, description and
 * button views with the smoke detector's completion picture and texts.
 */
package nl.daldevio.android.link.device.smoke.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceCompleteFragment;

public class AddFragmentSmokeComplete extends AddDeviceCompleteFragment {

	@Override
	protected void updateView() {
		image.setImageResource(R.drawable.image_smoke_detector);
		title.setText(R.string.setup_device_complete_title);
		description.setText(R.string.setup_smoke_detector_complete_description);
		button.setText(R.string.setup_device_complete_button);
	}

}
