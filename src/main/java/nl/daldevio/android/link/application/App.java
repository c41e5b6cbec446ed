/*
 * Application subclass that holds the process-wide state as a static singleton. onCreate builds
 * the settings from stored preferences, then a gateway connection from those settings, installs
 * the request queues on CloudConnection and registers notification channels. Other code reaches
 * the settings, gateway connection, sync-pause flag and persistent id through getInstance(), which
 * returns null until onCreate has run. The persistent id is filled in later by a background task,
 * so updateTarget does nothing until that task has succeeded. Replacing the gateway connection
 * sends a broadcast so listeners can react.
 */
package nl.daldevio.android.link.application;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.fragment.NetworkStateReceiver;
import nl.daldevio.android.link.geo.GoogleApiHelper;
import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.base.request.SecondaryRequestQueue;
import nl.daldevio.android.link.library.link.base.LinkRequestQueue;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelpers;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;
import nl.daldevio.android.link.notification.base.gcm.RegistrationIntentService;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupHelper;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupHelpers;
import nl.daldevio.android.link.notification.groups.base.NotificationGroupTypeEnum;
import nl.daldevio.android.link.util.FontHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends MultiDexApplication {
    /**
     * Set in onCreate; static so that getInstance, supportsLanguage and getLocale work from
     * anywhere after that.
     */
    private static App instance;
    private static String TAG = "App";
    public static final String GATEWAY_CONNECTION_UPDATED_BROADCAST_KEY = "GATEWAY_CONNECTION_UPDATED";
    public static final String CARD_MODEL_UPDATED = "CARD_MODEL_UPDATED";
	public static final String CARD_MODEL_UPDATED_EXTRA_KEY = "CARD_MODEL_EXTRA";
	public static final String NOTIFICATION_ID = "ALL_NOTIFICATIONS";
	public static final String HOME_CARDS_UPDATE_FOR_LOCAL = "LOCAL_CONDITION_UPDATE";
	private ApplicationSettings settings;
    private GatewayConnection gatewayConnection;
    /**
     * Held only in memory: 0 until setLastSyncerUpdate is called, and lost when the process ends.
     */
    private long lastSyncerUpdate = 0;
    private static String[] supportedLanguages;
    private boolean shouldPauseSync = false;
    /**
     * Time in milliseconds of the last setShouldPauseSync call; setShouldPauseSyncWithDelay
     * compares it to detect that a newer change was made.
     */
    private long lastTimeShouldPauseSyncSet = 0;
    /**
     * Stays null until the advertising id task succeeds, and for the whole process if that task
     * fails.
     */
    private String persistentId = null;

    public static App getInstance() {
        return instance;
    }
    private Activity mCurrentActivity = null;

    /**
     * Starts as an empty response, so getCoreLinkData returns an object even before any data is
     * set.
     */
    private CoreResponse coreLinkData = new CoreResponse();

    @Override
    public void onCreate() {
        super.onCreate();

		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setFontAttrId(R.attr.fontPath)
				.setDefaultFontPath("fonts/lato-medium.ttf")
				.build());
		
        // Must be set before the next line, which reads resources through getInstance().
        instance = this;
        // supportsLanguage loops over this static array, so it has to be filled before any locale
        // lookup.
        supportedLanguages = getInstance().getResources().getStringArray(R.array.supportedLanguages);
        createNotificationGroupsAndChannels();
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

        // Settings must exist before the gateway connection below, which is built from the stored
        // username, hash, gateway and end point.
        reloadPreferences();

		googleApiHelper = new GoogleApiHelper(this);
        
        // On a first start these values are null, except the end point, which loads as an empty
        // string; HandshakeActivity finishes itself when this connection has no valid handshake.
        gatewayConnection = new GatewayConnection(getSettings().getUsername(), getSettings().getHashedPassword(), getSettings().getGatewayIdentifier(), getSettings().getGatewayName(), getSettings().getEndPoint(), null);

        CloudConnection.setRequestQueue(LinkRequestQueue.getInstance(this));
        CloudConnection.setSecondaryRequestQueue(SecondaryRequestQueue.getInstance(this));

        FontHelper.loadProximaNovaFont(this);

        // The task runs in the background and persistentId is written later from onPostExecute, so
        // it is still null when onCreate returns.
        initPersistentId();

		// Check the current network state
		NetworkStateReceiver.checkConnection(this);
    }

    private void initPersistentId() {
        new AdvertisingIdTask(this) {
            @Override
            protected void onRequestFinished(AdvertisingIdClient.Info info) {
                // On success the id is stored here, after which updateTarget can start the
                // registration service.
                App.this.persistentId = info.getId();
                System.out.println("Set the persistent_id to " + persistentId);
            }

            @Override
            protected void onError(int exception_id) {
                // A failure is only recorded in the persisted geo log and printed; persistentId
                // stays null.
                App.getInstance().getSettings().addToGeolog("Error retrieving device ID");
                System.err.println("Could not set the persistent_id: " + exception_id);
            }
        }.execute();
    }

    /**
     * Starts RegistrationIntentService with updateReceiver set, but only once the persistent id is
     * known; before that the call does nothing.
     */
    public void updateTarget() {
        if (persistentId != null) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("updateReceiver", true);
            startService(intent);
        }
    }

    public String getPersistentId() {
        return persistentId;
    }

    /**
     * Recreate the settings object (useful to apply changed default preferences)
     */
    public void reloadPreferences(){
    	this.settings = new ApplicationSettings(PreferenceManager.getDefaultSharedPreferences(this));
    }

    public long getLastSyncerUpdate() {
        return lastSyncerUpdate;
    }

    public void setLastSyncerUpdate(long lastSyncerUpdate) {
        this.lastSyncerUpdate = lastSyncerUpdate;
    }

    public boolean isShouldPauseSync() {
        return shouldPauseSync;
    }

    public void setShouldPauseSync(boolean shouldPauseSync) {
        // The timestamp changes on every call, even when the value is the same, which cancels any
        // pending delayed change.
        this.lastTimeShouldPauseSyncSet = System.currentTimeMillis();
        this.shouldPauseSync = shouldPauseSync;
    }

    /**
     * Schedules a change of the pause flag that is dropped if the flag was set again before it
     * runs. For example, called at time T with delay 2000, it captures the current timestamp; if
     * setShouldPauseSync runs at T+500, the timestamps differ at T+2000 and the delayed value is
     * not applied. setLastTimeShouldPauseSyncSet changes the same timestamp and so also cancels
     * it.
     */
    public void setShouldPauseSyncWithDelay(final boolean isExecutingStatusUpdate, int delay) {
        final long lastTimeShouldPauseSyncSet = getLastTimeShouldPauseSyncSet();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only apply if no other change was made in the meantime
                if (lastTimeShouldPauseSyncSet == App.this.getLastTimeShouldPauseSyncSet())
                    setShouldPauseSync(isExecutingStatusUpdate);
            }
        };
        // The main looper makes the change run on the UI thread, whichever thread called this
        // method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delay);
    }

    public ApplicationSettings getSettings() {
        return settings;
    }

    public void setSettings(ApplicationSettings settings) {
        this.settings = settings;
    }
    
    public GatewayConnection getGatewayConnection() {
        return gatewayConnection;
    }

    public long getLastTimeShouldPauseSyncSet() {
        return lastTimeShouldPauseSyncSet;
    }

    /**
     * Every replacement of the connection, null included, is announced through
     * broadcastGatewayChanged.
     */
    public void setGatewayConnection(GatewayConnection gatewayConnection) {
        this.gatewayConnection = gatewayConnection;
        broadcastGatewayChanged();
    }

    public void setLastTimeShouldPauseSyncSet(long lastTimeShouldPauseSyncSet) {
        this.lastTimeShouldPauseSyncSet = lastTimeShouldPauseSyncSet;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    public void broadcastGatewayChanged() {
    	// The intent carries only the action and no extras, so receivers must register for this
    	// action and read the new connection through getGatewayConnection.
    	sendBroadcast(new Intent(GATEWAY_CONNECTION_UPDATED_BROADCAST_KEY));
    }

    public CoreResponse getCoreLinkData() {
        return coreLinkData;
    }

    public void setCoreLinkData(CoreResponse coreLinkData) {
        this.coreLinkData = coreLinkData;
    }

    /**
     * Compares case-insensitively against the array loaded in onCreate; a null language never
     * matches, since equalsIgnoreCase(null) returns false, and an empty array makes every lookup
     * false.
     */
    public static boolean supportsLanguage(String language){
		for(String supportedLanguage : supportedLanguages){
			if(supportedLanguage.equalsIgnoreCase(language)){
				return true;
			}
		}

		return false;
	}

	public static Locale getLocale(){
		// This will return the current Locale of the system.
		// If we don't support that language we return English.
		Locale current = getInstance().getResources().getConfiguration().locale;
		// Only the language part is checked, so a supported language keeps the full system locale,
		// country included.
		if(!supportsLanguage(current.getLanguage())){
			return Locale.ENGLISH;
		}
		return current;
	}

    private GoogleApiHelper googleApiHelper;
	public GoogleApiHelper getGoogleApiHelper() {
		return googleApiHelper;
	}

	public void setGoogleApiHelper(GoogleApiHelper googleApiHelper) {
		this.googleApiHelper = googleApiHelper;
	}

	/**
	 * Creates and registers notification channel groups and channels.
	 */
	private void createNotificationGroupsAndChannels() {
		// Notification channels and groups exist only from Android O on; on older versions nothing
		// is registered here.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Create grouping categories
			for (NotificationGroupTypeEnum notificationGroupType : NotificationGroupTypeEnum.values()) {
				NotificationGroupHelper groupHelper = NotificationGroupHelpers.get(notificationGroupType);

				// Extract group data.
				String groupId = groupHelper.getId();
				CharSequence name = getString(groupHelper.getNameResource());

				NotificationChannelGroup group = new NotificationChannelGroup(groupId, name);

				Log.d(TAG, "adding channel group to manager " + groupId);

				notificationManager.createNotificationChannelGroup(group);

			}
			Log.d(TAG, "------");

			// Create all channels per grouping category.
			for (NotificationChannelTypeEnum channelTypeEnum : NotificationChannelTypeEnum.values()) {
				NotificationChannelHelper channelHelper = NotificationChannelHelpers.get(channelTypeEnum);

				// Extract channel data.
				String channelId = channelHelper.getChannelId();
				CharSequence name = channelHelper.getName(this);
				String description = channelHelper.getDescription(this);
				int importance = channelHelper.getImportance();
				// The channel's group is named by the id of its group type, matching an id
				// registered in the loop above.
				String groupType = channelHelper.getGroupType().getId();


				NotificationChannel channel = new NotificationChannel(channelId, name, importance);
				channel.setDescription(description);
				channel.setGroup(groupType);
				channel.setBypassDnd(channelHelper.canBypassDnd());
				// Without a custom sound the channel keeps the system default sound.
				if (channelHelper.hasCustomSound()) {
					Uri loc = channelHelper.getSound(this);
					AudioAttributes audioAttributes = channelHelper.getSoundAttributes();
					channel.setSound(loc, audioAttributes);
				}

				Log.d(TAG, "adding channel to manager" + channel);


				// Register the channel with the system; you can't change the importance
				// or other notification behaviors after this
				notificationManager.createNotificationChannel(channel);
			}
		}
	}
}
