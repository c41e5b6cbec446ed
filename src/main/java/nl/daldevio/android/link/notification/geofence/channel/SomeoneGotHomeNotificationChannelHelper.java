/*
 * Describes the someone-came-home geofence channel used by AnotherUserIsNowHome notifications,
 * with its type, name string and a positive raw sound.
 */
package nl.daldevio.android.link.notification.geofence.channel;

import android.media.AudioAttributes;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class SomeoneGotHomeNotificationChannelHelper extends GeofenceNotificationChannelHelper {
	@Override
	public NotificationChannelTypeEnum getChannelType() {
		return NotificationChannelTypeEnum.GeoAnotherUserIsNowHome;
	}

	@Override
	public int getNameResource() {
		return R.string.notification_channel_geo_someone_came_home;
	}

	@Override
	public int getDescriptionResource() {
		// Zero, which no Android resource ID takes, means there is no description.
		return 0;
	}

	@Override
	public int getSoundResource() {
		return R.raw.hw_alarm_phone_positive;
	}

	@Override
	public AudioAttributes getSoundAttributes() {
		// Same null as the inherited value.
		return null;
	}
}
