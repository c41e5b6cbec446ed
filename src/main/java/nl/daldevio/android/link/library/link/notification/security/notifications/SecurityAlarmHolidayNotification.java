package nl.daldevio.android.link.library.link.notification.security.notifications;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Security push: a sensor opened while the preset is holiday. The title variant comes from the
 * title key.
 */
public class SecurityAlarmHolidayNotification extends ReceivedNotificationModel
{
    public SecurityAlarmHolidayNotification()
    {
        this.localizedKey = NotificationTypeEnum.SecurityAlarmHoliday;
    }
}
