/*
 * Contract for one notification action button. createNotification reads its icon, text and
 * PendingIntent, given the notification id, to build the button. ActionBroadcastReceiver calls
 * onReceivePendingIntent with that id when an intent arrives whose action maps to this helper's
 * type.
 */
package nl.daldevio.android.link.notification.base.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;

import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;

public interface LinkNotificationActionHelper<R extends NotificationModel> {
  NotificationActionEnum getNotificationActionType();
  @DrawableRes
  int getActionIconResource();
  PendingIntent getIntent(R model, Context context, int notificationId);
  String getText(Context context);
  void onReceivePendingIntent(Context context, Intent intent, int notificationId);
}
