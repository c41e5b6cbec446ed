/*
 * Puts the dimmer socket's photo and texts into the image, title, description and button views
 * that the completion step inherits.
 */
package nl.daldevio.android.link.device.dimmer.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceCompleteFragment;

/**
 * Last step of adding a dimmer socket.
 */
public class AddFragmentDimmerComplete extends AddDeviceCompleteFragment {
    @Override
    protected void updateView()
    {
        image.setImageResource(R.drawable.ic_dimmer_socket_photo);
        // The title and button use the shared device strings; only the description is specific to
        // the dimmer.
        title.setText(R.string.setup_device_complete_good_title);
        description.setText(R.string.setup_dimmer_complete_description);
        button.setText(R.string.setup_device_complete_button);
    }
}
