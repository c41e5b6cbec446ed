/*
 * Binds the geofence timeout notification to fixed values for its key, channel, icon and text
 * resource. Everything else comes from GeoNotificationHelper, typed to GeoTimeoutNotification.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoTimeoutNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoTimeoutNotificationHelper extends GeoNotificationHelper<GeoTimeoutNotification> {
    /**
     * Takes no input and reads no state, so every call returns GeofenceTimeOut.
     */
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceTimeOut;
    }

    /**
     * Uses GeoExceptions, the channel shared with the other geofence error helpers.
     */
    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.GeoExceptions;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_geofence_icon;
    }

    @Override
    public int getTextResource() {
        return R.string.geo_notif_error_title;
    }
}
