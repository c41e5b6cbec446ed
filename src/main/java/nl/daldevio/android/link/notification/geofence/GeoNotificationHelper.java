/*
 * Abstract base for geofence notification helpers. It fixes a shared generic title resource and
 * reports false for in-app display, leaving the other DataNotificationHelper members to
 * subclasses.
 */
package nl.daldevio.android.link.notification.geofence;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;

public abstract class GeoNotificationHelper<N extends NotificationModel> extends DataNotificationHelper<N> {
	@Override
	public int getTitleResource() {
		return R.string.geo_notif_event_title;
	}

	@Override
	public boolean showNotificationInApp() {
		return false;
	}
}
