/*
 * Supplies the presentation of a water alarm notification: its type key and channel, a red accent,
 * the water-detector icon, and its title and message string resources. The body puts the
 * notification's first localized argument in front of the fixed message.
 */
package nl.daldevio.android.link.notification.alarm;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.received.WaterDetectedNotification;
import nl.daldevio.android.link.notification.base.DataMoreInfoNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class WaterDetectedNotificationHelper extends DataMoreInfoNotificationHelper<WaterDetectedNotification> {

    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.WaterDetected;
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.AlarmWaterDetected;
    }

    @Override
    public String getText(WaterDetectedNotification notification, Context context) {
        return notification.getLocalizedArgs().get(0) + " " + context.getString(getTextResource());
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
        return R.string.notification_water_detected_old_message;
    }

    @Override
    public int getTitleResource() {
        return R.string.notification_water_detected_old_title;
    }
}
