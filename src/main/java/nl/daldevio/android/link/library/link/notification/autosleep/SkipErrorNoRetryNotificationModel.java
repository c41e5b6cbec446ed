package nl.daldevio.android.link.library.link.notification.autosleep;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.category.ActionCategoryEnum;

/**
 * Shown when skipping auto-sleep failed for good. The action helpers build it from the model of
 * the push whose button failed: it keeps that push's fields and bundle (a retry tap sends the
 * same action with them again), takes its own type so that NotificationUtil picks its helper, and
 * has no action buttons.
 */
public class SkipErrorNoRetryNotificationModel extends ReceivedNotificationModel
{
    public SkipErrorNoRetryNotificationModel()
    {
        this.localizedKey = NotificationTypeEnum.SkipErrorNoRetry;
    }

    public SkipErrorNoRetryNotificationModel( final ReceivedNotificationModel other )
    {
        super( other );
        this.localizedKey = NotificationTypeEnum.SkipErrorNoRetry;
        this.actionCategoryEnum = ActionCategoryEnum.None;
    }
}
