/*
 * Fills the final step of adding a water detector, setting the inherited image, title, description
 * and button views to the water detector's completion content.
 */
package nl.daldevio.android.link.device.water.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceCompleteFragment;

public class AddFragmentWaterComplete extends AddDeviceCompleteFragment {

    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_water_detector);
        title.setText(R.string.setup_device_complete_title);
        description.setText(R.string.setup_water_detector_complete_description);
        button.setText(R.string.setup_device_complete_button);
    }

}
