/*
 * Contract describing one notification channel: its type and group, localized name and
 * description, importance and legacy priority, and optional vibration and sound.
 * BaseNotificationChannelHelper implements the derived members (id, priority, name, description,
 * has-sound, has-vibration, sound URI), so concrete helpers mostly supply the type, group and
 * resources.
 */
package nl.daldevio.android.link.notification.base.channels;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;

import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public interface NotificationChannelHelper {
    @NonNull
    NotificationChannelTypeEnum getChannelType();
    @NonNull
    NotificationGroupTypeEnum getGroupType();
    
    String getChannelId();

    @StringRes
    int getNameResource();
    @NonNull
    String getName(Context context);
    
    @StringRes
    int getDescriptionResource();
    @NonNull
    String getDescription(Context context);

    /**
     * Takes NotificationManager.IMPORTANCE_* values; getPriority is expected to be the equivalent
     * on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.N)
    int getImportance();
    int getPriority();
    
    /**
     * A null pattern means no custom vibration, which hasCustomVibration reports.
     */
    long[] getVibratePattern();
    boolean hasCustomVibration();

    @RawRes
    int getSoundResource();
    boolean hasCustomSound();
    
    AudioAttributes getSoundAttributes();
    Uri getSound(Context context);

    boolean canBypassDnd();
    boolean canShowBadge();
}
