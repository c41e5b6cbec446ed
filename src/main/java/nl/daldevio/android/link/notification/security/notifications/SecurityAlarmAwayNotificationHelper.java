/*
 * Turns a SecurityAlarmAwayNotification payload into the title and text for an alarm in away mode.
 * getTitle picks one of two title templates by the payload's title key and fills in the link name,
 * while getText fills the away sensor-opened message with the device key. Both title variants go
 * to the SecurityAlarmDelay channel, and the notification is not shown in the app.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmAwayNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SecurityAlarmAwayNotificationHelper extends DataNotificationHelper<SecurityAlarmAwayNotification>
{
    /**
     * Title keys compared against the payload's title key in getTitle; each selects its own title
     * string.
     */
    private static final String SECURITY_ENTRY_DELAY_TITLE_KEY = "security_entry_delay_title";
    private static final String SECURITY_ALARM_TITLE_KEY = "security_alarm_title";

    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.SecurityAlarmAway;
    }

    @Override
    public String getTitle(SecurityAlarmAwayNotification dataPayload, Context context)
    {
        // Starts empty so an unknown key yields "" rather than null: "security_alarm_title" with
        // link name Home gives the alarm title formatted with Home, "security_entry_delay_title"
        // gives the entry-delay title, anything else "". A null title key makes contentEquals
        // throw.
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
    public String getText(SecurityAlarmAwayNotification dataPayload, Context context)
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
        return R.string.notification_sensor_opened_away_message;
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
