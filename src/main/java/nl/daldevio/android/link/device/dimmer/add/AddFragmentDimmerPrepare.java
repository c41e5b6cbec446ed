/*
 * Puts the dimmer socket's photo and its preparation title and description into the image and text
 * views inherited from the preparation step.
 */
package nl.daldevio.android.link.device.dimmer.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePrepareFragment;

/**
 * Preparation step for adding a dimmer socket.
 */
public class AddFragmentDimmerPrepare extends AddDevicePrepareFragment {
    @Override
    protected void updateView()
    {
        // This is the same photo as the dimmer's pairing and completion steps.
        image.setImageResource(R.drawable.ic_dimmer_socket_photo);
        title.setText(R.string.setup_dimmer_prepare_title);
        description.setText(R.string.setup_dimmer_prepare_description);
    }
}
