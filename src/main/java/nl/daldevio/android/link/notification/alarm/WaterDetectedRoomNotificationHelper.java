/*
 * Supplies the presentation of a water alarm tied to a room, sharing its channel, accent and icon
 * with the plain water helper. Title and text are format strings, filled with the link name and
 * the room name.
 */
package nl.daldevio.android.link.notification.alarm;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.received.WaterDetectedRoomNotification;
import nl.daldevio.android.link.notification.base.DataMoreInfoNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class WaterDetectedRoomNotificationHelper extends DataMoreInfoNotificationHelper<WaterDetectedRoomNotification> {

    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.WaterDetectedRoom;
    }

    @Override
    public String getText(WaterDetectedRoomNotification notification, Context context) {
        return context.getString(getTextResource(), notification.getRoomName());
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.AlarmWaterDetected;
    }

    @Override
    public String getTitle(WaterDetectedRoomNotification notification, Context context) {
        return context.getString(getTitleResource(), notification.getLinkName());
    }

    @Override
    public int getAccentColorResource() {
        return R.color.linkAlertRed;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_water_detector;
    }

    @Override
    public int getTextResource() {
        return R.string.notification_water_detected_room_message;
    }

    @Override
    public int getTitleResource() {
        return R.string.notification_water_detected_room_title;
    }
}
