/*
 * Turns a SecurityAlarmSleepNotification payload into the title and text for an alarm in sleep
 * mode. getTitle chooses between the alarm and entry-delay title templates by the payload's title
 * key and inserts the link name, and getText places the device key into the sleep sensor-opened
 * message. Notifications go to the SecurityAlarmDelay channel and are not shown in the app.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmSleepNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecurityAlarmSleepNotificationHelper extends DataNotificationHelper<SecurityAlarmSleepNotification>
{
    /**
     * Title keys that select the entry-delay or alarm title in getTitle; they must match the
     * payload's title key exactly, case included.
     */
    private static final String SECURITY_ENTRY_DELAY_TITLE_KEY = "security_entry_delay_title";
    private static final String SECURITY_ALARM_TITLE_KEY = "security_alarm_title";

    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecurityAlarmSleep;
    }

    @Override
    public String getTitle(SecurityAlarmSleepNotification dataPayload, Context context)
    {
        // An unmatched key leaves the title empty rather than null; a null key throws in
        // contentEquals. The two keys differ, so the order of the checks does not change the
        // result.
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
    public String getText(SecurityAlarmSleepNotification dataPayload, Context context)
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
        // The only string id that separates this helper from the away and holiday alarm helpers.
        return R.string.notification_sensor_opened_sleep_message;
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
