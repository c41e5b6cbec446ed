/*
 * Fallback action helper that NotificationActionHelpers returns for any action type without its
 * own entry: type None, a transparent icon, no PendingIntent, empty text, and a receive handler
 * that does nothing.
 */
package nl.daldevio.android.link.notification.base.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;

public class DefaultNotificationActionHelper<T extends NotificationModel> implements LinkNotificationActionHelper<T> {
  public static final String SHOULD_BE_LAST_REQUEST = "SHOULD_BE_LAST_REQUEST";


  @Override
  public NotificationActionEnum getNotificationActionType() {
    return NotificationActionEnum.None;
  }

  @Override
  public int getActionIconResource() {
    return R.drawable.transparent;
  }

  @Override
  public PendingIntent getIntent(T model, Context context, int notificationId) {
    return null;
  }

  @Override
  public String getText(Context context) {
    return "";
  }

  @Override
  public void onReceivePendingIntent(Context context, Intent intent, int notificationId) {

  }
}
