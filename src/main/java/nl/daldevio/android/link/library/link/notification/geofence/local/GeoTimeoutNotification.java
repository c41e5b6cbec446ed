package nl.daldevio.android.link.library.link.notification.geofence.local;

import android.os.Bundle;

import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;

/**
 * Local notification, made in the app rather than pushed: reporting a geofence event timed out.
 * It sets its own type, so NotificationUtil finds its helper, and an empty notification bundle,
 * because the helper's content intent copies that bundle into its extras. GeoUtils fills the link
 * id and name where it has them.
 */
public class GeoTimeoutNotification extends NotificationModel
{
    public GeoTimeoutNotification()
    {
        this.localizedKey = NotificationTypeEnum.GeofenceTimeOut;
        this.notificationBundle = new Bundle();
    }
}
