/*
 * Binds the local geofence-exit debug notification to fixed values for its key, channel, icon and
 * text resource. Everything else comes from GeoNotificationHelper, typed to
 * GeoDebugExitedNotification.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoDebugExitedNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoDebugExitedNotificationHelper extends GeoNotificationHelper<GeoDebugExitedNotification> {
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceDebugExit;
    }

    /**
     * Uses GeoDebug, the same channel as the enter helper, so enter and exit events land together.
     */
    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.GeoDebug;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_geofence_icon;
    }

    /**
     * Returns the exit-event string, the counterpart of the enter string used by
     * GeoDebugEnteredNotificationHelper.
     */
    @Override
    public int getTextResource() {
        return R.string.geo_notif_local_event_exit;
    }
}
