/*
 * Binds the geofence-enabled notification to a fixed key, channel and text resource. It does not
 * override getIconResource, so its icon is whatever GeoNotificationHelper or its supertypes
 * supply.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoEnabledNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoEnabledNotificationHelper extends GeoNotificationHelper<GeoEnabledNotification> {
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceEnabled;
    }

    /**
     * Shares GeoLocationServiceStatus with the location-unavailable helper, so both status changes
     * go to one channel.
     */
    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.GeoLocationServiceStatus;
    }

    /**
     * This is the only override besides the key and channel.
     */
    @Override
    public int getTextResource() {
        return R.string.geo_notif_enabled_geo;
    }
}
