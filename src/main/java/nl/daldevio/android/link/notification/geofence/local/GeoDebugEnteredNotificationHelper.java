/*
 * Binds the local geofence-enter debug notification to fixed values for its key, channel, icon and
 * text resource. Everything else comes from GeoNotificationHelper, typed to
 * GeoDebugEnteredNotification.
 */
package nl.daldevio.android.link.notification.geofence.local;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.local.GeoDebugEnteredNotification;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.geofence.GeoNotificationHelper;

public class GeoDebugEnteredNotificationHelper extends GeoNotificationHelper<GeoDebugEnteredNotification> {
    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.GeofenceDebugEnter;
    }

    /**
     * Uses the GeoDebug channel rather than GeoExceptions, so enter events stay apart from the
     * error notifications.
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
     * Returns the enter-event string, the counterpart of the exit string used by
     * GeoDebugExitedNotificationHelper.
     */
    @Override
    public int getTextResource() {
        return R.string.geo_notif_local_event_enter;
    }
}
