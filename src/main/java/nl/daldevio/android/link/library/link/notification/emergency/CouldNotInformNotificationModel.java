package nl.daldevio.android.link.library.link.notification.emergency;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.category.ActionCategoryEnum;

/**
 * Shown when informing the emergency contacts failed; tapping it tries again. The action helpers
 * build it from the model of the push whose button failed: it keeps that push's fields and bundle
 * (a retry tap sends the same action with them again), takes its own type so that
 * NotificationUtil picks its helper, and has no action buttons.
 */
public class CouldNotInformNotificationModel extends ReceivedNotificationModel
{
    public CouldNotInformNotificationModel()
    {
        this.localizedKey = NotificationTypeEnum.CouldNotInform;
    }

    public CouldNotInformNotificationModel( final ReceivedNotificationModel other )
    {
        super( other );
        this.localizedKey = NotificationTypeEnum.CouldNotInform;
        this.actionCategoryEnum = ActionCategoryEnum.None;
    }
}
