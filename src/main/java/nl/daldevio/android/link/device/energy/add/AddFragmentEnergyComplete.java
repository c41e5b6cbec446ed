/*
 * Final screen of the energy socket add flow. It fills the base completion fragment's image,
 * title, description and button text with energy socket resources, reusing the dimmer socket
 * photo.
 */
package nl.daldevio.android.link.device.energy.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceCompleteFragment;

public class AddFragmentEnergyComplete extends AddDeviceCompleteFragment {
    @Override
    protected void updateView()
    {
        image.setImageResource(R.drawable.ic_dimmer_socket_photo);
        title.setText(R.string.setup_device_complete_good_title);
        description.setText(R.string.setup_energy_socket_complete_description);
        button.setText(R.string.setup_device_complete_button);
    }
}
