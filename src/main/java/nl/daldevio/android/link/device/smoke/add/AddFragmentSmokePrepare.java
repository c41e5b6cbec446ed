package nl.daldevio.android.link.device.smoke.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePrepareFragment;

public class AddFragmentSmokePrepare extends AddDevicePrepareFragment {

	/**
	 * First step of the smoke setup; only the image and prepare texts are set.
	 */
	@Override
	protected void updateView() {
		image.setImageResource(R.drawable.image_smoke_detector);
		title.setText(R.string.setup_smoke_detector_prepare_title);
		description.setText(R.string.setup_smoke_detector_prepare_description);
	}

}
