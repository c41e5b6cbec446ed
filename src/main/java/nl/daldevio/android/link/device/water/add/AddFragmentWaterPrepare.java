package nl.daldevio.android.link.device.water.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePrepareFragment;

public class AddFragmentWaterPrepare extends AddDevicePrepareFragment {

    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_water_detector);
        title.setText(R.string.setup_water_detector_prepare_title);
        description.setText(R.string.setup_water_detector_prepare_description);
    }
}
