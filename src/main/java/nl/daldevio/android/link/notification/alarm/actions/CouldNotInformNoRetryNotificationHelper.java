/*
 * Presents the error shown when contacts could not be informed and no retry is offered. It reuses
 * the title of the retryable variant, has its own message resource, and turns on the longer text.
 */
package nl.daldevio.android.link.notification.alarm.actions;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.emergency.CouldNotInformNoRetryNotificationModel;
import nl.daldevio.android.link.notification.base.DataActionErrorNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class CouldNotInformNoRetryNotificationHelper extends DataActionErrorNotificationHelper<CouldNotInformNoRetryNotificationModel> {
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.CouldNotInformNoRetry;
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.ActionsRetry;
    }

    @Override
    public int getTextResource() {
        return R.string.notification_could_not_inform_manual_inform_message;
    }

    @Override
    public int getTitleResource() {
        return R.string.notification_could_not_inform_title;
    }

    @Override
    public boolean showMoreText() {
        return true;
    }
}
