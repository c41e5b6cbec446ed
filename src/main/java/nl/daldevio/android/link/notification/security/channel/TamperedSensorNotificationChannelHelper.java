/*
 * Describes the security system's tamper notification channel with fixed values for the base
 * helper: channel and group enums, name and description strings, high importance and a raw sound
 * resource. It shares its group, importance and sound with the entry-delay channel and differs
 * only in channel type and strings.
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

public class TamperedSensorNotificationChannelHelper extends BaseNotificationChannelHelper
{
    @Override
    public NotificationChannelTypeEnum getChannelType()
    {
        return NotificationChannelTypeEnum.SecurityAlarmTampered;
    }

    @Override
    public NotificationGroupTypeEnum getGroupType()
    {
        return NotificationGroupTypeEnum.SecuritySystem;
    }

    @Override
    public int getDescriptionResource()
    {
        return R.string.notification_channel_security_tampered_mode;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public int getImportance()
    {
        return NotificationManager.IMPORTANCE_HIGH;
    }

    /**
     * Same string id as getDescriptionResource, so the channel's name and description carry
     * identical text.
     */
    @Override
    public int getNameResource()
    {
        return R.string.notification_channel_security_tampered_mode;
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
