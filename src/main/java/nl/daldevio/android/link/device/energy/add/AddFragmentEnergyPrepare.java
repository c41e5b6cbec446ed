/*
 * Preparation screen of the energy socket add flow. It sets the base fragment's image, title and
 * description to energy socket resources, using the dimmer socket photo.
 */
package nl.daldevio.android.link.device.energy.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePrepareFragment;

public class AddFragmentEnergyPrepare extends AddDevicePrepareFragment {
    @Override
    protected void updateView()
    {
        image.setImageResource(R.drawable.ic_dimmer_socket_photo);
        title.setText(R.string.setup_energy_socket_prepare_title);
        description.setText(R.string.setup_energy_socket_prepare_description);
    }
}
