/*
 * Defines the channel for auto sleep announcements in the Automation group, with its own name
 * string and the heads-up sound. Unlike the alarm channels, it does not override importance or Do
 * Not Disturb bypass, so the base helper's values apply.
 */
package nl.daldevio.android.link.notification.automation.autosleep.notifications;

import android.media.AudioAttributes;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.BaseNotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class AutoSleepAnouncementNotificationChannelHelper extends BaseNotificationChannelHelper {
    @Override public NotificationChannelTypeEnum getChannelType() { return NotificationChannelTypeEnum.AutomationAutoSleepAnnouncement; }
    @Override public NotificationGroupTypeEnum getGroupType() { return NotificationGroupTypeEnum.Automation; }

    /**
     * 0 is never a valid Android resource id, so no description string is given.
     */
    @Override public int getDescriptionResource() { return 0; }
    @Override public int getNameResource() { return R.string.notification_channel_automation_auto_sleep; }
    /**
     * Overrides the sound attributes with null while still naming a sound resource; the alarm
     * channel helpers leave the base attributes in place.
     */
    @Override public AudioAttributes getSoundAttributes() { return null; }
    @Override public int getSoundResource() { return R.raw.hw_alarm_phone_headsup; }
}
