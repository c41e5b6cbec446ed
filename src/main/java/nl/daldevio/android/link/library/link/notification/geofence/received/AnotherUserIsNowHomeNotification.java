/*
 * Carries a presence push; everything but its type comes from ReceivedNotificationModel, and the
 * type is fixed at construction.
 */
package nl.daldevio.android.link.library.link.notification.geofence.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Presence push: another user of the Link came home.
 */
public class AnotherUserIsNowHomeNotification extends ReceivedNotificationModel
{
    public AnotherUserIsNowHomeNotification()
    {
        // NotificationUtil picks this push's helper by this type.
        this.localizedKey = NotificationTypeEnum.AnotherUserIsNowHome;
    }
}
