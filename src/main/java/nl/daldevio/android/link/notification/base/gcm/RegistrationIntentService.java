/*
 * Fetches a GCM token for the sender ID held in resources, then either registers it through
 * NotificationUtil or only caches it, and subscribes it to each topic in TOPICS. It stores in
 * ApplicationSettings whether all of that succeeded. Every run ends with a local
 * KEY_REGISTRATION_COMPLETE broadcast, and the latest token stays in a static field read through
 * getCurrentToken.
 */
package nl.daldevio.android.link.notification.base.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.notification.base.NotificationUtil;

public class RegistrationIntentService extends IntentService {
	private static final String TAG = "RegIntentService";
	private static final String[] TOPICS = {"global"};
	/**
	 * Null until a token fetch succeeds; it is set before topic subscription, so it can hold a new
	 * token even when that run later fails.
	 */
	private static String currentToken;

	public RegistrationIntentService() {
		super(TAG);
	}

	public static String getCurrentToken() {
		return currentToken;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(TAG, "Start Registration Intent Service");
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Stop Registration Intent Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ApplicationSettings settings = App.getInstance().getSettings();
		try {
			final InstanceID instanceID = InstanceID.getInstance(this);
			final String refreshedToken = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Log.i(TAG, "GCM Registration Token received");

			// Either extra set to true sends the token to the backend; with neither, the token is
			// only cached.
			if (intent.getBooleanExtra(KEY_REGISTER_RECEIVER, false) || intent.getBooleanExtra(KEY_UPDATE_RECEIVER, false)) {
				sendRegistrationToServer(refreshedToken);
			} else {
				currentToken = refreshedToken;
			}

			subscribeTopics(refreshedToken);
			settings.setGcmSentTokenToServer(true);
			settings.storeSettings();
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);
			settings.setGcmSentTokenToServer(false);
			settings.storeSettings();
		}
		// Sent after success and failure alike, so receivers must read the settings flag to learn
		// the outcome.
		Intent registrationComplete = new Intent(KEY_REGISTRATION_COMPLETE);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
	}

	private void sendRegistrationToServer(String token) {
		currentToken = token;
		NotificationUtil.registerForNotifications();
	}

	/**
	 * Subscribes the token to "/topics/" plus each name, e.g. "/topics/global"; an IOException on
	 * one topic skips the rest.
	 */
	private void subscribeTopics(String token) throws IOException {
		GcmPubSub pubSub = GcmPubSub.getInstance(this);
		for (String topic : TOPICS) {
			pubSub.subscribe(token, "/topics/" + topic, null);
		}
	}

	public static final String KEY_REGISTRATION_COMPLETE = "gcmRegistrationComplete";
	public static final String KEY_REGISTER_RECEIVER = "registerNewReceiver";
	public static final String KEY_UPDATE_RECEIVER = "updateReceiver";
}
