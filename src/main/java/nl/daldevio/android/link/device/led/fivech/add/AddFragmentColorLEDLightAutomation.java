/*
 * The automation step of the colour LED add flow. It keeps the two-channel page and changes only
 * its description text.
 */
package nl.daldevio.android.link.device.led.fivech.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightAutomation;

public class AddFragmentColorLEDLightAutomation extends AddFragmentLEDLightAutomation {
    @Override
    protected void updateView() {
        description.setText(R.string.setup_color_led_bulb_turn_on_description);
    }
}
