/*
 * Describes the geofence debug channel with its own name and description strings and a raw sound,
 * and inherits its group, importance and null sound attributes.
 */
package nl.daldevio.android.link.notification.geofence.channel;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class GeoDebugNotificationChannelHelper extends GeofenceNotificationChannelHelper {
	@Override
	public NotificationChannelTypeEnum getChannelType() {
		return NotificationChannelTypeEnum.GeoDebug;
	}

	@Override
	public int getNameResource() {
		return R.string.notification_channel_geo_debug;
	}

	@Override
	public int getDescriptionResource() {
		return R.string.notification_channel_geo_debug_description;
	}

	@Override
	public int getSoundResource() {
		// Same sound as the user-came-home, user-left and someone-came-home channels.
		return R.raw.hw_alarm_phone_positive;
	}
}
