/*
 * Describes the notification channel for smoke alarms. It puts the AlarmSmokeDetected channel in
 * the Safety group with a name string, an alarm sound and high importance, and lets it bypass Do
 * Not Disturb; the shared base helper receives these values through the overrides.
 */
package nl.daldevio.android.link.notification.alarm.channels;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.os.Build;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.BaseNotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class SmokeNotificationChannelHelper extends BaseNotificationChannelHelper {
    @Override public NotificationChannelTypeEnum getChannelType() { return NotificationChannelTypeEnum.AlarmSmokeDetected; }

    @Override public NotificationGroupTypeEnum getGroupType() { return NotificationGroupTypeEnum.Safety; }
    @Override public boolean canBypassDnd() { return true; }
    /**
     * Android never assigns 0 as a resource id, so returning 0 supplies no real description string
     * for this channel.
     */
    @Override public int getDescriptionResource() { return 0; }

    /**
     * IMPORTANCE_HIGH exists from API 24 (N) on, which the TargetApi annotation declares to lint.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public int getImportance() { return NotificationManager.IMPORTANCE_HIGH; }
    @Override public int getNameResource() { return R.string.notification_channel_safety_smoke; }
    @Override public int getSoundResource() { return R.raw.hw_alarm_phone_alarm; }
}
