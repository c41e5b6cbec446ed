package nl.daldevio.android.link.library.link.notification.security.notifications;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Security push: a sensor opened while the preset is sleep. The title variant comes from the
 * title key.
 */
public class SecurityAlarmSleepNotification extends ReceivedNotificationModel
{
    public SecurityAlarmSleepNotification()
    {
        this.localizedKey = NotificationTypeEnum.SecurityAlarmSleep;
    }
}
