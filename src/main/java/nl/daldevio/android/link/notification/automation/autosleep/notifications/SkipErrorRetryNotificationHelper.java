/*
 * Describes the error notification posted after a first skip attempt fails, and makes tapping it
 * repeat the skip. The tap intent goes to ActionBroadcastReceiver with the AutoSleepSkip action,
 * so AutoSleepSkipActionHelper sends the Cancel request again. Because the intent carries
 * SHOULD_BE_LAST_REQUEST, a second failure posts the no-retry error rather than this notification
 * again.
 */
package nl.daldevio.android.link.notification.automation.autosleep.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.autosleep.SkipErrorRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.notification.automation.autosleep.action.AutoSleepSkipActionHelper;
import nl.daldevio.android.link.notification.base.DataActionErrorNotificationHelper;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SkipErrorRetryNotificationHelper extends DataActionErrorNotificationHelper<SkipErrorRetryNotificationModel> {
    @Override public NotificationTypeEnum getNotificationKey() { return NotificationTypeEnum.SkipErrorRetry; }

    @Override public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.ActionsRetry;
    }

    /**
     * The message string takes the model's link name as its format argument.
     */
    @Override public String getText(SkipErrorRetryNotificationModel model, Context context) { return context.getString(getTextResource(), model.getLinkName()); }

    /**
     * The notification's id as request code keeps this notification's id and bundle apart from
     * another's with the same action and receiver.
     */
    @Override public PendingIntent getContentIntent(SkipErrorRetryNotificationModel model, Context context, int id) {
        Intent notificationIntent = new Intent(context, ActionBroadcastReceiver.class);
        // The same action as the skip button, so the tap reaches
        // AutoSleepSkipActionHelper.onReceivePendingIntent.
        notificationIntent.setAction(NotificationActionEnum.AutoSleepSkip.toString());
        notificationIntent.putExtra("notification_manager_id", id);
        notificationIntent.putExtras(model.getNotificationBundle());
        // It is set after the bundle is copied, so bundle contents cannot replace it. Only its
        // presence matters to the action helper.
        notificationIntent.putExtra(AutoSleepSkipActionHelper.SHOULD_BE_LAST_REQUEST, true);
        // FLAG_UPDATE_CURRENT keeps the extras current if a PendingIntent with this id and action
        // already exists.
        return PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override public int getTextResource() { return R.string.notification_auto_sleep_skip_error_message; }
    @Override public int getTitleResource() { return R.string.notification_auto_sleep_skip_error_title; }
}
