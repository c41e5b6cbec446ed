/*
 * Defines the SecuritySystem notification group as a fixed group type and display-name resource.
 * All other behavior is inherited from NotificationGroupHelper.
 */
package nl.daldevio.android.link.notification.groups;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupHelper;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class SecuritySystemNotificationGroupHelper extends NotificationGroupHelper {
    @Override
    public NotificationGroupTypeEnum getGroupType() {
        return NotificationGroupTypeEnum.SecuritySystem;
    }

    /**
     * Returns a string resource id, not text, so the name is looked up from resources.
     */
    @Override
    public int getNameResource() {
        return R.string.notification_group_security_system;
    }
}
