/*
 * Fills the contact-sensor prepare step by overriding AddDevicePrepareFragment's updateView hook
 * with the door-sensor image, title and description.
 */
package nl.daldevio.android.link.device.contact.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDevicePrepareFragment;

public class AddFragmentContactSensorPrepare extends AddDevicePrepareFragment {

	@Override protected void updateView() {

		image.setImageResource( R.drawable.image_door_sensor_perspective );
    	title.setText( R.string.setup_contact_sensor_prepare_title );
    	description.setText( R.string.setup_contact_sensor_prepare_description );

  }

}
