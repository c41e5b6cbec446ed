package nl.daldevio.android.link.library.link.notification.security.notifications;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Security push: a sensor is open while the preset is sleep.
 */
public class SecuritySensorSleepNotification extends ReceivedNotificationModel
{
    public SecuritySensorSleepNotification()
    {
        this.localizedKey = NotificationTypeEnum.SecuritySensorSleep;
    }
}
