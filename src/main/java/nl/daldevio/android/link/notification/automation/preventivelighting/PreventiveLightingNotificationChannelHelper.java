/*
 * Describes the notification channel for one automation type. It ties the
 * AutomationPreventiveLighting channel type to the Automation group, names the channel with a
 * string resource and gives it a raw sound resource. Each getter returns a constant, so no state
 * is kept.
 */
package nl.daldevio.android.link.notification.automation.preventivelighting;

import android.media.AudioAttributes;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.BaseNotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class PreventiveLightingNotificationChannelHelper extends BaseNotificationChannelHelper {

    @Override
    public NotificationChannelTypeEnum getChannelType() {
        return NotificationChannelTypeEnum.AutomationPreventiveLighting;
    }

    @Override
    public NotificationGroupTypeEnum getGroupType() {
        return NotificationGroupTypeEnum.Automation;
    }

    @Override
    public int getDescriptionResource() {
        // Returns 0 instead of a string resource id for the description.
        return 0;
    }

    @Override
    public int getNameResource() {
        return nl.daldevio.android.link.R.string.notification_channel_automation_preventive_lighting;
    }

    @Override
    public AudioAttributes getSoundAttributes() {
        return null;
    }

    @Override
    public int getSoundResource() {
        return R.raw.hw_alarm_phone_positive;
    }
}
