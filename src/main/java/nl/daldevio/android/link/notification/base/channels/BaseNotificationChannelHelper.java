/*
 * Supplies shared defaults and derived values for notification channel helpers, so subclasses only
 * declare type, group and resources. Several values are computed from the abstract or overridable
 * getters. The channel id comes from the type. The legacy priority comes from the importance.
 * Sound presence and URI come from getSoundResource, with -1 meaning no custom sound. Vibration
 * presence comes from a non-null pattern.
 */
package nl.daldevio.android.link.notification.base.channels;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

public abstract class BaseNotificationChannelHelper implements NotificationChannelHelper {

    @Override
    public String getChannelId() {
        // getChannelType is annotated non-null, but the null check keeps a missing type from
        // throwing here.
        return getChannelType() != null ? getChannelType().getId() : null;
    }

    @Override
    public int getPriority() {
        // Maps channel importance to the pre-channel Notification priority for older devices. NONE
        // and MIN become PRIORITY_MIN, LOW becomes PRIORITY_LOW, and HIGH and MAX become
        // PRIORITY_MAX. Any other value becomes PRIORITY_DEFAULT.
        switch (getImportance()) {
            case NotificationManager.IMPORTANCE_NONE:
            case NotificationManager.IMPORTANCE_MIN:
                return Notification.PRIORITY_MIN;
            case NotificationManager.IMPORTANCE_LOW:
                return Notification.PRIORITY_LOW;
            case NotificationManager.IMPORTANCE_HIGH:
            case NotificationManager.IMPORTANCE_MAX:
                return Notification.PRIORITY_MAX;
            case NotificationManager.IMPORTANCE_DEFAULT:
            default:
                return Notification.PRIORITY_DEFAULT;
        }
    }

    @Override
    public String getName(Context context) {
        String name = "";

        // Returns "" when the resource lookup fails, which keeps the @NonNull contract.
        try {
            name = context.getString(getNameResource());
        } catch (Exception e) {
            // NOP
        }

        return name;
    }

    @Override
    public String getDescription(Context context) {
        String description = "";

        try {
            description =  context.getString(getDescriptionResource());
        } catch (Exception e) {
            // NOP
        }

        return description;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioAttributes getSoundAttributes() {
        return new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
    }

    @Override
    public boolean hasCustomSound() {
        return getSoundResource() != -1;
    }

    @Override
    public Uri getSound(Context context) {
        return getSoundResource() != -1 && context != null ?
                Uri.parse("android.resource://" + context.getPackageName() + "/" + getSoundResource())
                : null;
    }

    @Override
    public boolean hasCustomVibration() {
        return getVibratePattern() != null;
    }

    @Override
    public boolean canBypassDnd() {
        return false;
    }
    
    @Override
    public boolean canShowBadge() {
        return false;
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public int getImportance() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    /**
     * -1 is the "no custom sound" sentinel tested by hasCustomSound and getSound.
     */
    @Override
    public int getSoundResource() {
        return -1;
    }

    @Override
    public long[] getVibratePattern() {
        return null;
    }
}
