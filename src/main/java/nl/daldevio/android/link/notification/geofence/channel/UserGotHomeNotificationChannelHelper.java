/*
 * Describes the channel for the current user's came-home geofence event by its type, name string
 * and positive raw sound. It has no description and inherits its group, importance and null audio
 * attributes.
 */
package nl.daldevio.android.link.notification.geofence.channel;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class UserGotHomeNotificationChannelHelper extends GeofenceNotificationChannelHelper {
	@Override
	public NotificationChannelTypeEnum getChannelType() {
		return NotificationChannelTypeEnum.GeoCurrentUserIsNowHome;
	}

	@Override
	public int getNameResource() {
		return R.string.notification_channel_geo_user_came_home;
	}

	@Override
	public int getDescriptionResource() {
		return 0;
	}

	@Override
	public int getSoundResource() {
		return R.raw.hw_alarm_phone_positive;
	}
}
