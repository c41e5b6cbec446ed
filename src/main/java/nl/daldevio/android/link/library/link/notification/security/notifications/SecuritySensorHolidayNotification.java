package nl.daldevio.android.link.library.link.notification.security.notifications;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Security push: a sensor is open while the preset is holiday.
 */
public class SecuritySensorHolidayNotification extends ReceivedNotificationModel
{
    public SecuritySensorHolidayNotification()
    {
        this.localizedKey = NotificationTypeEnum.SecuritySensorHoliday;
    }
}
