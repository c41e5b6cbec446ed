package nl.daldevio.android.link.library.link.notification.security.notifications;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Security push: a sensor is open while the preset is away.
 */
public class SecuritySensorAwayNotification extends ReceivedNotificationModel
{
    public SecuritySensorAwayNotification()
    {
        this.localizedKey = NotificationTypeEnum.SecuritySensorAway;
    }
}
