/*
 * Describes the postpone error notification that offers no retry. It is posted when the automation
 * id is missing or when a tap on the retry notification fails again. It uses the ActionsRetry
 * channel and fixed title and text strings. It does not override getText, so unlike the retry
 * helper it adds no link name of its own.
 */
package nl.daldevio.android.link.notification.automation.autosleep.notifications;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.autosleep.PostponeErrorNoRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.notification.base.DataActionErrorNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class PostponeErrorNoRetryNotificationHelper extends DataActionErrorNotificationHelper<PostponeErrorNoRetryNotificationModel> {
    @Override public NotificationTypeEnum getNotificationKey() { return NotificationTypeEnum.PostponeErrorNoRetry; }

    /**
     * All four auto sleep error helpers post on this same ActionsRetry channel.
     */
    @Override public NotificationChannelTypeEnum getNotificationChannel() { return NotificationChannelTypeEnum.ActionsRetry; }

    @Override public int getTextResource() { return R.string.notification_auto_sleep_postpone_error_no_retry_message; }
    @Override public int getTitleResource() { return R.string.notification_auto_sleep_postpone_error_title; }
}
