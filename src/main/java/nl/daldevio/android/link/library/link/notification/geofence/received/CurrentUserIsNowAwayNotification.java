/*
 * Carries a presence push; its fields come from ReceivedNotificationModel and only its type is set
 * here, at construction.
 */
package nl.daldevio.android.link.library.link.notification.geofence.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Presence push: this user left home.
 */
public class CurrentUserIsNowAwayNotification extends ReceivedNotificationModel
{
    public CurrentUserIsNowAwayNotification()
    {
        // NotificationUtil picks this push's helper by this type.
        this.localizedKey = NotificationTypeEnum.CurrentUserIsNowAway;
    }
}
