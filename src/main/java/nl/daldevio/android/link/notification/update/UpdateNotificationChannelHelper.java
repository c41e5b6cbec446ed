/*
 * Describes the notification channel for update notifications: it gives the channel type Update,
 * puts it in the Other group, supplies its name string, and sets low importance with no sound
 * attributes, each by overriding an accessor of BaseNotificationChannelHelper.
 */
package nl.daldevio.android.link.notification.update;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.os.Build;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.BaseNotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public class UpdateNotificationChannelHelper extends BaseNotificationChannelHelper {
    @Override
    public NotificationChannelTypeEnum getChannelType() {
        return NotificationChannelTypeEnum.Update;
    }

    @Override
    public NotificationGroupTypeEnum getGroupType() {
        return NotificationGroupTypeEnum.Other;
    }

    @Override
    public int getNameResource() {
        return R.string.notification_channel_update;
    }

    @Override
    public int getDescriptionResource() {
        // Returns -1 in place of a string resource id, so this channel supplies no description
        // resource.
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public int getImportance() {
        // IMPORTANCE_LOW was added in API 24, which is why the method is annotated for N.
        return NotificationManager.IMPORTANCE_LOW;
    }

    @Override
    public AudioAttributes getSoundAttributes() {
        return null;
    }
}
