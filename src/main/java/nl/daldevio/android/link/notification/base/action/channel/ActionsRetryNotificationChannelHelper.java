/*
 * Defines the notification channel for alarm-action notifications, in the Safety group. It keeps
 * the base class behaviour except for these values. High importance, which the base maps to
 * PRIORITY_MAX on older APIs. A custom raw sound, which makes hasCustomSound true and getSound a
 * resource URI. Null audio attributes instead of the base's alarm usage.
 */
package nl.daldevio.android.link.notification.base.action.channel;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.os.Build;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.BaseNotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class ActionsRetryNotificationChannelHelper extends BaseNotificationChannelHelper {

    @Override
    public NotificationChannelTypeEnum getChannelType() {
        return NotificationChannelTypeEnum.ActionsRetry;
    }

    @Override
    public NotificationGroupTypeEnum getGroupType() {
        return NotificationGroupTypeEnum.Safety;
    }

    @Override
    public int getDescriptionResource() {
        return R.string.notification_channel_alarm_actions_description;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public int getImportance() {
        // Through BaseNotificationChannelHelper.getPriority, IMPORTANCE_HIGH becomes
        // Notification.PRIORITY_MAX.
        return NotificationManager.IMPORTANCE_HIGH;
    }

    @Override
    public int getNameResource() {
        return R.string.notification_channel_alarm_actions;
    }

    @Override
    public int getSoundResource() {
        return R.raw.hw_alarm_phone_headsup;
    }

    /**
     * Overrides the base's USAGE_ALARM attributes with null, so this channel's sound carries no
     * explicit audio attributes.
     */
    @Override
    public AudioAttributes getSoundAttributes() {
        return null;
    }
}
