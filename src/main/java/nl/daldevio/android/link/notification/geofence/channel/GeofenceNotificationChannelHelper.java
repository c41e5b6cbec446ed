/*
 * Base for every geofence channel helper here. It places channels in the LocationAware group at
 * default importance, with null sound attributes unless a subclass overrides them.
 */
package nl.daldevio.android.link.notification.geofence.channel;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.os.Build;

import nl.daldevio.android.link.notification.base.channels.BaseNotificationChannelHelper;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;

public abstract class GeofenceNotificationChannelHelper extends BaseNotificationChannelHelper {
	@Override
	public NotificationGroupTypeEnum getGroupType() {
		return NotificationGroupTypeEnum.LocationAware;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.N)
	public int getImportance() {
		return NotificationManager.IMPORTANCE_DEFAULT;
	}

	@Override
	public AudioAttributes getSoundAttributes() {
		return null;
	}
}
