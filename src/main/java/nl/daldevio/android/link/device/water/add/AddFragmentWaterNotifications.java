/*
 * Fills the notifications step of adding a water detector with the water detector image, the
 * shared notification check title and a water-specific description.
 */
package nl.daldevio.android.link.device.water.add;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceNotificationsFragment;

public class AddFragmentWaterNotifications extends AddDeviceNotificationsFragment {

    @Override
    protected void updateView() {
        image.setImageResource(R.drawable.image_water_detector);
        title.setText(R.string.card_notification_check_title);
        description.setText(R.string.setup_water_notifications_description);
    }
}
