/*
 * Gives the display details for the EverybodyIsNowAway notification type: enum key, channel,
 * geofence icon, and title and message string resources, with the title formatted around the
 * notification's link name. It reports false for in-app display.
 */
package nl.daldevio.android.link.notification.geofence;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.geofence.received.EverybodyIsNowAwayNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class EverybodyIsNowAwayNotificationHelper extends DataNotificationHelper<EverybodyIsNowAwayNotification> {
	@Override
	public NotificationTypeEnum getNotificationKey() {
		return NotificationTypeEnum.EverybodyIsNowAway;
	}

	@Override
	public String getTitle(EverybodyIsNowAwayNotification notification, Context context) {
		// The title resource serves as a format string with the link name as its one argument.
		return context.getString(getTitleResource(), notification.getLinkName());
	}

	@Override
	public NotificationChannelTypeEnum getNotificationChannel() {
		// Same constant EveryoneAwayNotificationChannelHelper returns, which ties this
		// notification to that channel.
		return NotificationChannelTypeEnum.GeoEverybodyIsNowAway;
	}

	@Override
	public boolean showNotificationInApp() {
		return false;
	}

	@Override
	public int getIconResource() {
		return R.drawable.ic_geofence_icon;
	}

	@Override
	public int getTextResource() {
		return R.string.geo_notif_everybody_away_message;
	}

	@Override
	public int getTitleResource() {
		return R.string.geo_notif_everybody_away_title;
	}
}
