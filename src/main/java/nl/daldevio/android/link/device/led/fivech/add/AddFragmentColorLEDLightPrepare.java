/*
 * The first page of the colour LED add flow. It reuses the two-channel prepare page and swaps in
 * the colour bulb image, title and description.
 */
package nl.daldevio.android.link.device.led.fivech.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightPrepare;

public class AddFragmentColorLEDLightPrepare extends AddFragmentLEDLightPrepare {
    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_led_bulb_color);
        title.setText(R.string.setup_color_led_bulb_prepare_title);
        description.setText(R.string.setup_color_led_bulb_prepare_description);
    }
}
