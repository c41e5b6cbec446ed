/*
 * Carries a security push; everything but its type comes from ReceivedNotificationModel, and the
 * type is fixed at construction.
 */
package nl.daldevio.android.link.library.link.notification.security.notifications;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Security push: a sensor was tampered with.
 */
public class SecuritySensorTamperedNotification extends ReceivedNotificationModel
{
    public SecuritySensorTamperedNotification()
    {
        // NotificationUtil picks this push's helper by this type.
        this.localizedKey = NotificationTypeEnum.SecuritySensorTampered;
    }
}
