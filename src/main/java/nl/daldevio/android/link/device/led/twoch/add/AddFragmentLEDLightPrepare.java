package nl.daldevio.android.link.device.led.twoch.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePrepareFragment;

/**
 * Preparation step for adding a two-channel (white tones) LED light. The colour light's page
 * extends this one and only swaps the image and texts.
 */
public class AddFragmentLEDLightPrepare extends AddDevicePrepareFragment {
    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_led_bulb);
        title.setText(R.string.setup_led_bulb_prepare_title);
        description.setText(R.string.setup_led_bulb_prepare_description);
    }
}
