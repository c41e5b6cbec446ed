/*
 * Binds the geofence bad-request notification to fixed values for its key, channel, icon and text
 * resource. Everything else comes from GeoNotificationHelper, typed to GeoBadRequestNotification.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoBadRequestNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoBadRequestNotificationHelper extends GeoNotificationHelper<GeoBadRequestNotification> {
    /**
     * Takes no input and reads no state, so every call returns GeofenceBadRequest.
     */
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceBadRequest;
    }

    /**
     * Uses GeoExceptions, so it appears alongside the bad-gateway, server-error, timeout and
     * unauthorized notifications.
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
        return R.string.geo_notif_bad_request;
    }
}
