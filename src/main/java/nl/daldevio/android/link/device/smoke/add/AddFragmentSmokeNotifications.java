/*
 * Notification step of adding a smoke detector. It sets the inherited image, title and description
 * views to smoke-specific resources and does not touch the button.
 */
package nl.daldevio.android.link.device.smoke.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceNotificationsFragment;

public class AddFragmentSmokeNotifications extends AddDeviceNotificationsFragment  {

	@Override
	protected void updateView() {
		image.setImageResource(R.drawable.image_smoke_detector);
		title.setText(R.string.card_notification_check_title);
		description.setText(R.string.setup_smoke_notifications_description);
	}
	
}
