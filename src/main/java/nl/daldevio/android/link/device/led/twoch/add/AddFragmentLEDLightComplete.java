package nl.daldevio.android.link.device.led.twoch.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceCompleteFragment;

/**
 * Last step of adding a two-channel LED light. The base class saves the collected name, room,
 * preventive flag and status.
 */
public class AddFragmentLEDLightComplete extends AddDeviceCompleteFragment {
    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_led_bulb);
        title.setText(R.string.setup_device_complete_good_title);
        description.setText(R.string.setup_led_bulb_complete_description);
        button.setText(R.string.setup_device_complete_button);
    }
}
