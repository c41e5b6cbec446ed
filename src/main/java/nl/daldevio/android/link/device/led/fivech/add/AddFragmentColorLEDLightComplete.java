/*
 * The final page of the colour LED add flow. It keeps the two-channel completion behaviour and
 * shows the colour bulb image, the success title, a colour-specific description and the finish
 * label.
 */
package nl.daldevio.android.link.device.led.fivech.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightComplete;

public class AddFragmentColorLEDLightComplete extends AddFragmentLEDLightComplete {
    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_led_bulb_color);
        title.setText(R.string.setup_device_complete_good_title);
        description.setText(R.string.setup_color_led_bulb_complete_description);
        button.setText(R.string.setup_device_complete_button);
    }
}
