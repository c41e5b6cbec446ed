/*
 * Describes the geofence location-service status channel with name and description strings, the
 * heads-up sound also used by the exception channel, and null sound attributes.
 */
package nl.daldevio.android.link.notification.geofence.channel;

import android.media.AudioAttributes;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class GeoServiceStatusNotificationChannelHelper extends GeofenceNotificationChannelHelper {
	@Override
	public NotificationChannelTypeEnum getChannelType() {
		return NotificationChannelTypeEnum.GeoLocationServiceStatus;
	}

	@Override
	public int getNameResource() {
		return R.string.notification_channel_geo_service_status;
	}

	@Override
	public int getDescriptionResource() {
		return R.string.notification_channel_geo_service_status_description;
	}

	@Override
	public int getSoundResource() {
		return R.raw.hw_alarm_phone_headsup;
	}

	@Override
	public AudioAttributes getSoundAttributes() {
		// Repeats the null that GeofenceNotificationChannelHelper already returns, so the sound
		// has no explicit audio attributes.
		return null;
	}
}
