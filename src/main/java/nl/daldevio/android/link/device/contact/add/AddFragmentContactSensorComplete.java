/*
 * Supplies the contact-sensor image and texts for the completion step by overriding the updateView
 * hook of AddDeviceCompleteFragment, which owns the image, title, description and button fields.
 */
package nl.daldevio.android.link.device.contact.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceCompleteFragment;

public class AddFragmentContactSensorComplete extends AddDeviceCompleteFragment {

  @Override
  protected void updateView() {
    image.setImageResource( R.drawable.image_door_sensor_perspective );
    title.setText( R.string.setup_device_add_name_title );
    description.setText( R.string.setup_contact_sensor_complete_description );
    button.setText( R.string.setup_device_complete_button );
  }
}
