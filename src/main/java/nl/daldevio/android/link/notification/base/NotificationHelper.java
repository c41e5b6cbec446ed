/*
 * Sets out what each notification type's helper supplies: resource ids for icon, title and text,
 * the resolved strings, an id, the type key, the channel, a content intent, an accent color and
 * two display switches. T is the payload type that getContentIntent receives.
 */
package nl.daldevio.android.link.notification.base;

import android.app.PendingIntent;
import android.content.Context;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public interface NotificationHelper<T> {

    int getIconResource();

    int getTextResource();

    int getTitleResource();

    String getTitle(Context context);

    String getText(Context context);

    int getNotificationId();

    NotificationTypeEnum getNotificationKey();

    NotificationChannelHelper getNotificationChannelHelper();

    NotificationChannelTypeEnum getNotificationChannel();

    /**
     * In BaseNotificationHelper, managerId is used as the PendingIntent request code.
     */
    PendingIntent getContentIntent(T notification, Context context, int managerId);

    int getAccentColorResource();

    int getAccentColor(Context context);

    boolean showNotificationInApp();

    boolean showMoreText();

}
