/*
 * Fallback notification channel in the Other group. NotificationChannelHelpers returns it for any
 * channel type that has no registered helper. It keeps the base defaults except that its audio
 * attributes are null.
 */
package nl.daldevio.android.link.notification.base.channels;

import android.media.AudioAttributes;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class MiscellaneousNotificationChannelHelper extends BaseNotificationChannelHelper {
    
    @Override
    public NotificationChannelTypeEnum getChannelType() {
        return NotificationChannelTypeEnum.Miscellaneous;
    }
    
    @Override
    public NotificationGroupTypeEnum getGroupType() {
        return NotificationGroupTypeEnum.Other;
    }
    
    
    @Override
    public int getDescriptionResource() {
        return R.string.notification_channel_other_miscellaneous_description;
    }
    
    @Override
    public int getNameResource() {
        return R.string.notification_channel_other_miscellaneous;
    }
    
    /**
     * Replaces the base's USAGE_ALARM attributes, so miscellaneous notifications are not classed
     * as alarm sounds.
     */
    @Override
    public AudioAttributes getSoundAttributes() {
        return null;
    }
}
