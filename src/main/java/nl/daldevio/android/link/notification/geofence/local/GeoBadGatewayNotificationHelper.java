/*
 * Binds the geofence bad-gateway notification to fixed values for its key, channel, icon and text
 * resource. Everything else comes from GeoNotificationHelper, typed to GeoBadGatewayNotification.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoBadGatewayNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoBadGatewayNotificationHelper extends GeoNotificationHelper<GeoBadGatewayNotification> {
    /**
     * Takes no input and reads no state, so every call returns GeofenceBadGateway.
     */
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceBadGateway;
    }

    /**
     * Uses GeoExceptions, the channel the other geofence error helpers here also return.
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
        return R.string.geo_notif_bad_gateway;
    }
}
