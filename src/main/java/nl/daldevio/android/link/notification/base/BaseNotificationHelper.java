/*
 * Gives every notification helper its fallback behaviour: an info icon, the notification_unknown
 * title and text, no key, no accent color, the Miscellaneous channel, and a content intent that
 * broadcasts to ActionBroadcastReceiver. Subclasses override single getters. The shared methods
 * here (getAccentColor, getTitle, getText, getNotificationChannelHelper) call those getters, so
 * one override changes every result built on it. NotificationHelpers also uses a plain instance as
 * the answer for types without a mapped helper.
 */
package nl.daldevio.android.link.notification.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelpers;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class BaseNotificationHelper<T extends NotificationModel> implements NotificationHelper<T> {

    /**
     * Built from the runtime class, so each subclass instance gets its own simple name.
     */
    protected String TAG = this.getClass().getSimpleName();

    public BaseNotificationHelper() {}

    @Override
    public int getIconResource() {
        return R.drawable.ic_info_tab_active;
    }

    @Override
    public int getTextResource() {
        return R.string.notification_unknown;
    }

    @Override
    public int getTitleResource() {
        return R.string.notification_unknown;
    }

    @Override
    public NotificationTypeEnum getNotificationKey() {
        return null;
    }

    @Override
    public int getAccentColorResource() {
        return 0;
    }

    @Override
    public int getAccentColor(Context context) {
        // Both 0 and -1 count as no color and give 0, as does a null context, so getResources is
        // only reached with a real resource id.
        if(context == null || getAccentColorResource() == -1 || getAccentColorResource() == 0) {
            return 0;
        }
        return context.getResources().getColor(this.getAccentColorResource());
    }

    @Override
    public boolean showNotificationInApp() {
        return true;
    }

    @Override
    public boolean showMoreText() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        // A null context yields null rather than throwing; getText below does the same.
        if(context == null) {
            return null;
        }

        return (String) context.getText(this.getTitleResource());
    }

    @Override
    public String getText(Context context) {
        if(context == null) {
            return null;
        }
        return (String) context.getText(this.getTextResource());
    }

    @Override
    public int getNotificationId() {
        return -1;
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.Miscellaneous;
    }

    @Override
    public PendingIntent getContentIntent(T notification, Context context, int managerId) {
        // Intent equality ignores extras, so the notification's id as request code gives each
        // notification's content intent its own PendingIntent. The notification must be non-null.
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction("main");
        intent.putExtras(notification.getNotificationBundle());
        return PendingIntent.getBroadcast(context, managerId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public NotificationChannelHelper getNotificationChannelHelper() {
        // Resolves the channel helper on each call from whatever getNotificationChannel returns,
        // so a subclass only needs to override the enum getter.
        return NotificationChannelHelpers.get(getNotificationChannel());
    }

}
