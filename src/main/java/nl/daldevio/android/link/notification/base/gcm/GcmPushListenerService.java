/*
 * Receives GCM downstream messages, logs the sender and payload, and builds a NotificationModel
 * from the bundle. Only a ReceivedNotificationModel is then filled from the same bundle and passed
 * to NotificationUtil with the application context; any other model type stops after being logged.
 */
package nl.daldevio.android.link.notification.base.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.notification.base.NotificationUtil;

public class GcmPushListenerService extends GcmListenerService {
	private static final String TAG = "GcmPushListenerService";

	@Override
	public void onMessageReceived(String from, Bundle raw_data) {
		// The "message" extra is read only for the debug log below.
		final String msg = raw_data.getString("message");
		Log.d(TAG, "From: " + from);
		Log.d(TAG, "Data: " + raw_data.toString());
		Log.d(TAG, "Message: " + msg);

		NotificationModel notificationModel = NotificationModel.fromBundle(raw_data);
		Log.d(TAG, notificationModel.toString());
		if (notificationModel instanceof ReceivedNotificationModel) {
			ReceivedNotificationModel notification = (ReceivedNotificationModel) notificationModel;
			notification.grabDataFromBundle(raw_data);
			NotificationUtil.createNotification(notification, App.getInstance().getApplicationContext());
		}
	}
}
