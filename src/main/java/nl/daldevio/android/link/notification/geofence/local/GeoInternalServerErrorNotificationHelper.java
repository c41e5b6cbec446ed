/*
 * Binds the geofence internal-server-error notification to fixed values for its key, channel, icon
 * and text resource. Everything else comes from GeoNotificationHelper, typed to
 * GeoInternalServerErrorNotification.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoInternalServerErrorNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoInternalServerErrorNotificationHelper extends GeoNotificationHelper<GeoInternalServerErrorNotification> {
    /**
     * Takes no input and reads no state, so every call returns GeofenceInternalServerError.
     */
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceInternalServerError;
    }

    /**
     * Uses GeoExceptions, the channel shared by the bad-gateway, bad-request, timeout and
     * unauthorized helpers.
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
        return R.string.geo_notif_internal_server_error;
    }
}
