package nl.daldevio.android.link.library.link.notification.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Smoke alarm push for a room; the text uses the room name.
 */
public class SmokeDetectedRoomNotification extends ReceivedNotificationModel
{
    public SmokeDetectedRoomNotification()
    {
        this.localizedKey = NotificationTypeEnum.SmokeDetectedRoom;
    }
}
