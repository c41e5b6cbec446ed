/*
 * Describes the everybody-away geofence channel through its type and name string, and inherits the
 * LocationAware group and default importance.
 */
package nl.daldevio.android.link.notification.geofence.channel;

import android.media.AudioAttributes;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class EveryoneAwayNotificationChannelHelper extends GeofenceNotificationChannelHelper {
	@Override
	public NotificationChannelTypeEnum getChannelType() {
		return NotificationChannelTypeEnum.GeoEverybodyIsNowAway;
	}

	@Override
	public int getNameResource() {
		return R.string.notification_channel_geo_everyone_away;
	}

	@Override
	public int getDescriptionResource() {
		// Zero is never a valid Android resource ID, so it stands for no description.
		return 0;
	}

	@Override
	public AudioAttributes getSoundAttributes() {
		return null;
	}
}
