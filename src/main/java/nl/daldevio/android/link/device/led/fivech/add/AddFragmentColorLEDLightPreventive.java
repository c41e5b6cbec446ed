/*
 * The preventive-lighting page of the colour LED add flow. Its description is a format string
 * filled with the type name that DeviceHelpers returns for the five-channel LED type, so the text
 * follows that helper's name resource.
 */
package nl.daldevio.android.link.device.led.fivech.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightPreventive;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentColorLEDLightPreventive extends AddFragmentLEDLightPreventive {
    @Override
    protected void updateView() {
        description.setText(getString(R.string.setup_device_preventive_lighting_description, getString(DeviceHelpers.get(DeviceTypeEnum.HWLed5Ch).getTypeNameResource())));
    }
}
