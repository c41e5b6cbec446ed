package nl.daldevio.android.link.device.dimmer.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePreventiveFragment;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class AddFragmentDimmerPreventive extends AddDevicePreventiveFragment {
    @Override
    protected void updateView()
    {
        // The dimmer's type name is the format argument of the lighting preventive text.
        description.setText(getString(R.string.setup_device_preventive_lighting_description, getString(DeviceHelpers.get(DeviceTypeEnum.HWDimmer).getTypeNameResource())));
    }
}
