package nl.daldevio.android.link.library.link.notification.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Smoke alarm push; the first localized arg names the detector.
 */
public class SmokeDetectedNotification extends ReceivedNotificationModel
{
    public SmokeDetectedNotification()
    {
        this.localizedKey = NotificationTypeEnum.SmokeDetected;
    }
}
