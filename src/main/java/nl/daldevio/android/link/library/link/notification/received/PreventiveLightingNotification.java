package nl.daldevio.android.link.library.link.notification.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Push saying preventive lighting is active; the text uses the first two localized args.
 */
public class PreventiveLightingNotification extends ReceivedNotificationModel
{
    public PreventiveLightingNotification()
    {
        this.localizedKey = NotificationTypeEnum.PreventiveLighting;
    }
}
