/*
 * Formats the sensor-open notification for holiday mode from a SecuritySensorHolidayNotification
 * payload: the link name fills the shared sensor-open title and the device key fills the holiday
 * message. It names the SecurityAlarmDelay channel and is not shown in the app.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorHolidayNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecuritySensorHolidayNotificationHelper extends DataNotificationHelper<SecuritySensorHolidayNotification>
{
    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecuritySensorHoliday;
    }

    @Override
    public String getTitle(SecuritySensorHolidayNotification dataPayload, Context context)
    {
        return context.getString(getTitleResource(), dataPayload.getLinkName());
    }

    @Override
    public String getText(SecuritySensorHolidayNotification dataPayload, Context context)
    {
        return context.getString(getTextResource(), dataPayload.getDeviceKey());
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel()
    {
        // The channel type returned by EntryDelayNotificationChannelHelper, shared with every
        // alarm and sensor-open helper here.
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
        // The only string id that differs from the away and sleep sensor helpers.
        return R.string.notification_sensor_open_holiday_message;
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
