/*
 * Preventive step of the energy socket add flow. Its description is the shared lighting text, with
 * the energy switch's type name, looked up through DeviceHelpers, filled into the text's
 * placeholder.
 */
package nl.daldevio.android.link.device.energy.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePreventiveFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentEnergyPreventive extends AddDevicePreventiveFragment {
    @Override
    protected void updateView()
    {
        description.setText(getString(R.string.setup_device_preventive_lighting_description, getString(DeviceHelpers.get(DeviceTypeEnum.HWEnergySwitch).getTypeNameResource())));
    }
}
