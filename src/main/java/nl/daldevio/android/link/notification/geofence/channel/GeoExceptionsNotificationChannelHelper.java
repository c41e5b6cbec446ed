/*
 * Describes the geofence exception channel by its type, name string and a heads-up raw sound, and
 * inherits its group, importance and null audio attributes.
 */
package nl.daldevio.android.link.notification.geofence.channel;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class GeoExceptionsNotificationChannelHelper extends GeofenceNotificationChannelHelper {
	@Override
	public NotificationChannelTypeEnum getChannelType() {
		return NotificationChannelTypeEnum.GeoExceptions;
	}

	@Override
	public int getNameResource() {
		return R.string.notification_channel_geo_exception;
	}

	@Override
	public int getDescriptionResource() {
		// Zero, never a valid resource ID, marks that there is no description.
		return 0;
	}

	@Override
	public int getSoundResource() {
		return R.raw.hw_alarm_phone_headsup;
	}
}
