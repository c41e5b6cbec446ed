/*
 * Formats the sensor-open notification for sleep mode from a SecuritySensorSleepNotification
 * payload, inserting the link name into the shared sensor-open title and the device key into the
 * sleep message. It names the SecurityAlarmDelay channel and is not shown in the app.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorSleepNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecuritySensorSleepNotificationHelper extends DataNotificationHelper<SecuritySensorSleepNotification>
{
    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecuritySensorSleep;
    }

    @Override
    public String getTitle(SecuritySensorSleepNotification dataPayload, Context context)
    {
        return context.getString(getTitleResource(), dataPayload.getLinkName());
    }

    @Override
    public String getText(SecuritySensorSleepNotification dataPayload, Context context)
    {
        return context.getString(getTextResource(), dataPayload.getDeviceKey());
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel()
    {
        // Matches the channel type of EntryDelayNotificationChannelHelper, like the other
        // sensor-open and alarm helpers.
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
        // Only this message string differs from the away and holiday sensor helpers.
        return R.string.notification_sensor_open_sleep_message;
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
