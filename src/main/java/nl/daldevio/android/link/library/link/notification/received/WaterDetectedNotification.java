package nl.daldevio.android.link.library.link.notification.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Water leak push; the first localized arg names the detector.
 */
public class WaterDetectedNotification extends ReceivedNotificationModel
{
    public WaterDetectedNotification()
    {
        this.localizedKey = NotificationTypeEnum.WaterDetected;
    }
}
