package nl.daldevio.android.link.library.link.notification.base;

/**
 * Model for a push whose type NotificationTypeMap does not know. It is not a
 * ReceivedNotificationModel, so the push listener only logs it and shows nothing.
 */
public class UnknownNotificationModel extends NotificationModel
{
    public UnknownNotificationModel()
    {
        this.localizedKey = NotificationTypeEnum.Unknown;
    }
}
