package nl.daldevio.android.link.library.link.notification.emergency;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.category.ActionCategoryEnum;

/**
 * Shown when the emergency contacts cannot be informed and a retry would not help (the push had
 * no id). The action helpers build it from the model of the push whose button failed: it keeps
 * that push's fields and bundle (a retry tap sends the same action with them again), takes its
 * own type so that NotificationUtil picks its helper, and has no action buttons.
 */
public class CouldNotInformNoRetryNotificationModel extends ReceivedNotificationModel
{
    public CouldNotInformNoRetryNotificationModel()
    {
        this.localizedKey = NotificationTypeEnum.CouldNotInformNoRetry;
    }

    public CouldNotInformNoRetryNotificationModel( final ReceivedNotificationModel other )
    {
        super( other );
        this.localizedKey = NotificationTypeEnum.CouldNotInformNoRetry;
        this.actionCategoryEnum = ActionCategoryEnum.None;
    }
}
