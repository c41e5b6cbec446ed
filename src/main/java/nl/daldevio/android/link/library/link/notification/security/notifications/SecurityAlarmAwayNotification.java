package nl.daldevio.android.link.library.link.notification.security.notifications;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Security push: a sensor opened while the preset is away. The title variant comes from the title
 * key.
 */
public class SecurityAlarmAwayNotification extends ReceivedNotificationModel
{
    public SecurityAlarmAwayNotification()
    {
        this.localizedKey = NotificationTypeEnum.SecurityAlarmAway;
    }
}
