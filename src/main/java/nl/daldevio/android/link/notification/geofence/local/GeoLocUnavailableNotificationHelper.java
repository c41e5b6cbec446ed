/*
 * Binds the location-service-unavailable notification to fixed values for its key, channel, icon
 * and text resource. Everything else comes from GeoNotificationHelper, typed to
 * GeoLocUnavailableNotification.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoLocUnavailableNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoLocUnavailableNotificationHelper extends GeoNotificationHelper<GeoLocUnavailableNotification> {
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceLocationServiceUnavailable;
    }

    /**
     * Uses GeoLocationServiceStatus instead of GeoExceptions, so it pairs with the enabled
     * notification on one channel.
     */
    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.GeoLocationServiceStatus;
    }

    /**
     * Uses the same drawable as the other geofence helpers here that set an icon.
     */
    @Override
    public int getIconResource() {
        return R.drawable.ic_geofence_icon;
    }

    @Override
    public int getTextResource() {
        return R.string.geo_notif_service_unavailable;
    }
}
