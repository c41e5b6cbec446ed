/*
 * Supplies the presentation of a smoke alarm tied to a room, sharing its channel, accent and icon
 * with the plain smoke helper. Title and text are format strings, filled with the link name and
 * the room name, and the longer text is turned on.
 */
package nl.daldevio.android.link.notification.alarm;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.received.SmokeDetectedRoomNotification;
import nl.daldevio.android.link.notification.base.DataMoreInfoNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SmokeDetectedRoomNotificationHelper extends DataMoreInfoNotificationHelper<SmokeDetectedRoomNotification> {

    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.SmokeDetectedRoom;
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.AlarmSmokeDetected;
    }

    @Override
    public String getText(SmokeDetectedRoomNotification notification, Context context) {
        return context.getString(getTextResource(), notification.getRoomName());
    }

    @Override
    public String getTitle(SmokeDetectedRoomNotification notification, Context context) {
        return context.getString(getTitleResource(), notification.getLinkName());
    }

    @Override
    public int getAccentColorResource() {
        return R.color.linkAlertRed;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_smoke_detector;
    }

    @Override
    public int getTextResource() {
        return R.string.notification_smoke_detected_room_message;
    }

    @Override
    public int getTitleResource() {
        return R.string.notification_smoke_detected_room_title;
    }

    @Override
    public boolean showMoreText() {
        return true;
    }
}
