/*
 * Formats the sensor-open notification for away mode from a SecuritySensorAwayNotification
 * payload, putting the link name into the shared sensor-open title and the device key into the
 * away-specific message. It names the SecurityAlarmDelay channel and is not shown in the app.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorAwayNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecuritySensorAwayNotificationHelper extends DataNotificationHelper<SecuritySensorAwayNotification>
{
    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecuritySensorAway;
    }

    @Override
    public String getTitle(SecuritySensorAwayNotification dataPayload, Context context)
    {
        return context.getString(getTitleResource(), dataPayload.getLinkName());
    }

    @Override
    public String getText(SecuritySensorAwayNotification dataPayload, Context context)
    {
        return context.getString(getTextResource(), dataPayload.getDeviceKey());
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel()
    {
        // Same channel type as the alarm helpers and EntryDelayNotificationChannelHelper, so
        // sensor-open warnings share that channel.
        return NotificationChannelTypeEnum.SecurityAlarmDelay;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ic_security_small;
    }

    @Override
    public int getTextResource()
    {
        // Only this string differs from the holiday and sleep sensor helpers; the title, icon and
        // channel are the same.
        return R.string.notification_sensor_open_away_message;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.notification_sensor_open_title;
    }

    @Override
    public boolean showNotificationInApp()
    {
        return false;
    }
}
