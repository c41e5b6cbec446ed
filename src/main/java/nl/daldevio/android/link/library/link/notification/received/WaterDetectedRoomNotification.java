package nl.daldevio.android.link.library.link.notification.received;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

/**
 * Water leak push for a room; the text uses the room name.
 */
public class WaterDetectedRoomNotification extends ReceivedNotificationModel
{
    public WaterDetectedRoomNotification()
    {
        this.localizedKey = NotificationTypeEnum.WaterDetectedRoom;
    }
}
