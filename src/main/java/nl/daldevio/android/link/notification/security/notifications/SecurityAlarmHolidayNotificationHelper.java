/*
 * Turns a SecurityAlarmHolidayNotification payload into the title and text for an alarm in holiday
 * mode. getTitle chooses the alarm or entry-delay title template by the payload's title key and
 * inserts the link name; getText inserts the device key into the holiday sensor-opened message. It
 * shares icon, title strings and the SecurityAlarmDelay channel with the away and sleep alarm
 * helpers.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmHolidayNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecurityAlarmHolidayNotificationHelper extends DataNotificationHelper<SecurityAlarmHolidayNotification>
{
    /**
     * Title keys matched against the payload's title key; the two values must stay distinct for
     * getTitle to tell the templates apart.
     */
    private static final String SECURITY_ENTRY_DELAY_TITLE_KEY = "security_entry_delay_title";
    private static final String SECURITY_ALARM_TITLE_KEY = "security_alarm_title";

    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecurityAlarmHoliday;
    }

    @Override
    public String getTitle(SecurityAlarmHolidayNotification dataPayload, Context context)
    {
        // Remains "" when the title key matches neither constant; only "security_alarm_title" uses
        // getTitleResource, while "security_entry_delay_title" uses the entry-delay string, both
        // formatted with the link name.
        String alarmTitle = "";
        if (dataPayload.getTitleKey().contentEquals(SECURITY_ALARM_TITLE_KEY))
        {
            alarmTitle = context.getString(getTitleResource(), dataPayload.getLinkName());
        }
        else if (dataPayload.getTitleKey().contentEquals(SECURITY_ENTRY_DELAY_TITLE_KEY))
        {
            alarmTitle = context.getString(R.string.notification_security_entry_delay_title, dataPayload.getLinkName());
        }

        return alarmTitle;
    }

    @Override
    public String getText(SecurityAlarmHolidayNotification dataPayload, Context context)
    {
        return context.getString(getTextResource(), dataPayload.getDeviceKey());
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel()
    {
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
        // Only this message string differs from the away and sleep alarm helpers.
        return R.string.notification_sensor_opened_holiday_message;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.notification_security_alarm_title;
    }

    @Override
    public boolean showNotificationInApp()
    {
        return false;
    }
}
