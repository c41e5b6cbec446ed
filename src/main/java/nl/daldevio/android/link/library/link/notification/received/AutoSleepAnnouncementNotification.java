package nl.daldevio.android.link.library.link.notification.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Push announcing that auto-sleep will start; its buttons postpone or skip it.
 */
public class AutoSleepAnnouncementNotification extends ReceivedNotificationModel
{
    public AutoSleepAnnouncementNotification()
    {
        this.localizedKey = NotificationTypeEnum.AutoSleepAnnouncement;
    }

    /**
     * The time auto-sleep starts, as the push's first localized arg; null until grabDataFromBundle
     * has read an arg.
     */
    public String getTime()
    {
        return getLocalizedArgs().isEmpty() ? null : getLocalizedArgs().get( 0 );
    }
}
