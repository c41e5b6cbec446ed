/*
 * Describes the error notification posted after a first postpone attempt fails, and makes tapping
 * it repeat the postpone. The tap intent goes to ActionBroadcastReceiver with the
 * AutoSleepPostpone action, so AutoSleepPostponeActionHelper handles it as if the button were
 * pressed again. The added SHOULD_BE_LAST_REQUEST flag makes a second failure post the no-retry
 * error instead of another retry.
 */
package nl.daldevio.android.link.notification.automation.autosleep.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.autosleep.PostponeErrorRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.notification.automation.autosleep.action.AutoSleepSkipActionHelper;
import nl.daldevio.android.link.notification.base.DataActionErrorNotificationHelper;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class PostponeErrorRetryNotificationHelper extends DataActionErrorNotificationHelper<PostponeErrorRetryNotificationModel> {
    @Override public NotificationTypeEnum getNotificationKey() { return NotificationTypeEnum.PostponeErrorRetry; }

    @Override public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.ActionsRetry;
    }

    /**
     * The message string takes the model's link name as its format argument.
     */
    @Override public String getText(PostponeErrorRetryNotificationModel model, Context context) { return context.getString(getTextResource(), model.getLinkName()); }

    /**
     * This uses the same action and receiver as the postpone button, so a tap follows the same path;
     * the notification's id as request code keeps this notification's extras its own.
     */
    @Override public PendingIntent getContentIntent(PostponeErrorRetryNotificationModel model, Context context, int id) {
        Intent notificationIntent = new Intent(context, ActionBroadcastReceiver.class);
        notificationIntent.setAction(NotificationActionEnum.AutoSleepPostpone.toString());
        // Same key the action helpers use, so the receiving side finds the id the same way for
        // both the button and this tap.
        notificationIntent.putExtra("notification_manager_id", id);
        notificationIntent.putExtras(model.getNotificationBundle());
        // It is put after the model bundle is copied in, so a key in the bundle cannot overwrite
        // it. The action helper tests only its presence, not the value true.
        notificationIntent.putExtra(AutoSleepSkipActionHelper.SHOULD_BE_LAST_REQUEST, true);
        // FLAG_UPDATE_CURRENT refreshes the extras if a PendingIntent with this id and action
        // already exists, such as one from an earlier notification posted under the same id.
        return PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override public int getTextResource() { return R.string.notification_auto_sleep_postpone_error_message; }

    @Override public int getTitleResource() { return R.string.notification_auto_sleep_postpone_error_title; }
}
