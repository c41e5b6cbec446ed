/*
 * Describes the skip error notification that offers no retry. It is posted for a missing
 * automation id or when a retry tap fails again. It uses the ActionsRetry channel with fixed title
 * and text strings and does not format the text with the link name itself.
 */
package nl.daldevio.android.link.notification.automation.autosleep.notifications;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.autosleep.SkipErrorNoRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.notification.base.DataActionErrorNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SkipErrorNoRetryNotificationHelper extends DataActionErrorNotificationHelper<SkipErrorNoRetryNotificationModel> {
    @Override public NotificationTypeEnum getNotificationKey() { return NotificationTypeEnum.SkipErrorNoRetry; }

    /**
     * All four auto sleep error helpers post on this same ActionsRetry channel.
     */
    @Override public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.ActionsRetry;
    }

    @Override public int getTextResource() { return R.string.notification_auto_sleep_skip_error_no_retry_message; }
    @Override public int getTitleResource() { return R.string.notification_auto_sleep_skip_error_title; }
}
