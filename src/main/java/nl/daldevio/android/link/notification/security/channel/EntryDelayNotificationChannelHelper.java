/*
 * Describes the security system's entry-delay notification channel by answering the base helper's
 * queries with fixed values: channel and group enums, a name string, high importance and a raw
 * sound resource. Every method returns a constant, so instances hold no state and any two of them
 * give the same answers.
 */
package nl.daldevio.android.link.notification.security.channel;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.os.Build;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.BaseNotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class EntryDelayNotificationChannelHelper extends BaseNotificationChannelHelper
{
    @Override
    public NotificationChannelTypeEnum getChannelType()
    {
        return NotificationChannelTypeEnum.SecurityAlarmDelay;
    }

    @Override
    public NotificationGroupTypeEnum getGroupType()
    {
        return NotificationGroupTypeEnum.SecuritySystem;
    }

    /**
     * Returns 0, which Android never assigns as a resource id, so this channel supplies no
     * description string id, unlike the tampered-sensor channel.
     */
    @Override
    public int getDescriptionResource()
    {
        return 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public int getImportance()
    {
        return NotificationManager.IMPORTANCE_HIGH;
    }

    @Override
    public int getNameResource()
    {
        return R.string.notification_channel_security_entry_delay_active;
    }

    @Override
    public AudioAttributes getSoundAttributes()
    {
        return null;
    }

    @Override
    public int getSoundResource()
    {
        return R.raw.hw_alarm_phone_headsup;
    }
}
