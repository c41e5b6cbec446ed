/*
 * Formats the alarm-tampered notification from a SecurityAlarmTamperedNotification payload: the
 * title template receives the link name and the message template the device key. Unlike the away,
 * holiday and sleep alarm helpers, it has a single title with no title-key branching, and it names
 * the SecurityAlarmTampered channel.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmTamperedNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecurityAlarmTamperedNotificationHelper extends DataNotificationHelper<SecurityAlarmTamperedNotification>
{
    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecurityAlarmTampered;
    }

    @Override
    public String getTitle(SecurityAlarmTamperedNotification dataPayload, Context context)
    {
        return context.getString(getTitleResource(), dataPayload.getLinkName());
    }

    @Override
    public String getText(SecurityAlarmTamperedNotification dataPayload, Context context)
    {
        return context.getString(getTextResource(), dataPayload.getDeviceKey());
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel()
    {
        // The channel type that TamperedSensorNotificationChannelHelper also returns, shared with
        // SecuritySensorTamperedNotificationHelper.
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
        // Formatted in getText with the device key as its only argument.
        return R.string.notification_security_alarm_tampered_message;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.notification_security_alarm_tampered_title;
    }

    @Override
    public boolean showNotificationInApp()
    {
        return false;
    }
}
