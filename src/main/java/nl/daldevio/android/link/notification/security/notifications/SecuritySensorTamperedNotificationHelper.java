/*
 * Formats the sensor-tampered notification from a SecuritySensorTamperedNotification payload: the
 * title template receives the link name and the message template the device key. It names the
 * SecurityAlarmTampered channel rather than the delay channel the sensor-open helpers use, and it
 * is not shown in the app.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorTamperedNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecuritySensorTamperedNotificationHelper extends DataNotificationHelper<SecuritySensorTamperedNotification>
{
    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecuritySensorTampered;
    }

    @Override
    public String getTitle(SecuritySensorTamperedNotification dataPayload, Context context)
    {
        return context.getString(getTitleResource(), dataPayload.getLinkName());
    }

    @Override
    public String getText(SecuritySensorTamperedNotification dataPayload, Context context)
    {
        return context.getString(getTextResource(), dataPayload.getDeviceKey());
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel()
    {
        // Also returned by SecurityAlarmTamperedNotificationHelper and
        // TamperedSensorNotificationChannelHelper, so both tamper notifications share one channel
        // type.
        return NotificationChannelTypeEnum.SecurityAlarmTampered;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ic_security_small;
    }

    @Override
    public int getTextResource()
    {
        return R.string.notification_sensor_tampered_message;
    }

    @Override
    public int getTitleResource()
    {
        // A separate sensor-tampered title, distinct from the sensor-open title and the
        // alarm-tampered title.
        return R.string.notification_sensor_tampered_title;
    }

    @Override
    public boolean showNotificationInApp()
    {
        return false;
    }
}
