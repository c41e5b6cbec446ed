/*
 * Keeps the app's settings in memory, loaded once from SharedPreferences when constructed and
 * written back in one batch by storeSettings. Plain setters change only the in-memory value, so a
 * change is lost unless storeSettings or one of the clear or logOut methods runs afterwards. The
 * cloud and shop URL setters also pass the URL on to CloudConnection, so loading settings sets
 * where requests go. The geo log differs: addToGeolog and clearGeolog write it at once. The
 * geofence map lives in the GeofenceStorage singleton and is loaded from and saved to preferences
 * as a JSON string.
 */
package nl.daldevio.android.link.application;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonTokenRequest;
import nl.daldevio.android.link.library.easyonline.v1.shop.request.ShopLoginUrlRequest;
import nl.daldevio.android.link.library.link.geo.model.GeofenceStorage;

import org.joda.time.DateTime;

/**
 * Object containing all application settings
 */
public class ApplicationSettings {
	public static final String TAG = "ApplicationSettings";

	/**
	 * Backing store; only loadSettings, storeSettings, hasUserName, the geo log methods and
	 * clearSettings use it directly.
	 */
	private SharedPreferences preferences;
    
    private String username = null;
    private String hashedPassword = null;
    private String endPoint = null;
    private String gatewayIdentifier = null;
    private String gatewayName = null;
    private String geoIdentifier = null;
    // Base URL of the cloud, ending in "/"; kept through clearSettings.
    private String cloudUrl = null;
    // Base URL of the shop's login address; kept through clearSettings like cloudUrl.
    private String shopUrl = null;
    // URL the internet check (GeoUtils.hasInternetAccess) expects an empty 204 answer from.
    private String internetCheckUrl = "http://clients3.google.com/generate_204";

	/**
	 * Insertion-ordered set capped at 100 entries: adding the 101st entry drops the oldest one.
	 * Adding a string already present leaves the set and its order unchanged.
	 */
	private Set<String> geoLogSet = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
			return size() > 100; //Limit size
		}
	});
    private GeofenceStorage storage = GeofenceStorage.getInstance();
    private boolean userDismissedNotificationsPopup;
    private boolean userLoggedOut;
    private boolean gcmSentTokenToServer;
    
    private Set<String> tipsReadByUser;
    private Set<String> seenWalkthroughs;

	/**
	 * Neither loaded nor stored, so every new settings object starts with geofences allowed.
	 */
	private boolean allowGeofence = true;
    
    public ApplicationSettings(SharedPreferences preferences) {
		this.preferences = preferences;
		Log.d(TAG, "test");
		loadSettings();
	}

    /**
     * Reads the stored preference rather than the field, so a username set but not yet stored does
     * not count here.
     */
    public boolean hasUserName() {
        return preferences.contains("username") && preferences.getString("username", null) != null && preferences.getString("username", null).length() > 0;
    }

    public boolean hasAccountCredentials() {
        return username != null && username.length() > 0 && hashedPassword != null && hashedPassword.length() > 0;
    }

    /**
     * The end point loads as an empty string when missing, so it fails the length check here just
     * as a null would.
     */
    public boolean hasAccountAndGatewayDetails() {
        return username != null && username.length() > 0 && hashedPassword != null && hashedPassword.length() > 0 && endPoint != null && endPoint.length() > 0 && gatewayIdentifier != null && gatewayIdentifier.length() > 0;
    }

	public String getCloudUrl() {
		return cloudUrl;
	}

	/**
	 * Requests to the cloud go to this URL from now on.
	 */
	public void setCloudUrl(String cloudUrl) {
		this.cloudUrl = cloudUrl;
		CloudConnection.setCloudUrl(cloudUrl);
	}

	public String getShopUrl() {
		return shopUrl;
	}

	/**
	 * The shop's login address is asked from this URL from now on.
	 */
	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
		CloudConnection.setShopUrl(shopUrl);
	}

	public String getInternetCheckUrl() {
		return internetCheckUrl;
	}

	public void setInternetCheckUrl(String internetCheckUrl) {
		this.internetCheckUrl = internetCheckUrl;
	}

	public String getGeoIdentifier() {
		return geoIdentifier;
	}

	public void setGeoIdentifier(String geoIdentifier) {
		this.geoIdentifier = geoIdentifier;
	}

	public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public void setHashedPassword(String hashedPassword) {
        this.hashedPassword = hashedPassword;
    }

    public boolean isGcmSentTokenToServer() {
        return gcmSentTokenToServer;
    }

    public void setGcmSentTokenToServer(boolean gcmSentTokenToServer) {
        this.gcmSentTokenToServer = gcmSentTokenToServer;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
    
    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public boolean isUserLoggedOut() {
		return userLoggedOut;
	}

	public void setUserLoggedOut(boolean userLoggedOut) {
		this.userLoggedOut = userLoggedOut;
	}

	public String getGatewayIdentifier() {
        return gatewayIdentifier;
    }

    public void setGatewayIdentifier(String gatewayIdentifier) {
        this.gatewayIdentifier = gatewayIdentifier;
    }

	public Set<String> getTipsReadByUser() {
		return tipsReadByUser;
	}

	public void setTipsReadByUser(Set<String> tipsReadByUser) {
		this.tipsReadByUser = tipsReadByUser;
	}

	public void setSeenWalkthroughs(Set<String> seenWalkthroughs) {
		this.seenWalkthroughs = seenWalkthroughs;
	}

	public Set<String> getSeenWalkthroughs() {
		return seenWalkthroughs;
	}

	public boolean isGeofenceAllowed() {
		return allowGeofence;
	}

	public void setAllowGeofence(boolean allow) {
		allowGeofence = allow;
	}

	public Set<String> getGeoLogSet() {
		return geoLogSet;
	}

	public void setGeoLogSet(Set<String> geoLogSet) {
		this.geoLogSet = geoLogSet;
	}

	public void addToGeolog(String entry) {
		// Each entry is prefixed with month-day hour:minute:second.millisecond and no year, so the
		// same text logged at different moments stays as separate entries.
		String timeStamp = new DateTime().toString("MM-dd HH:mm:ss.SSS");
		geoLogSet.add(timeStamp + ": " + entry);

		// Save to preferences as well
		SharedPreferences.Editor editor  = preferences.edit();
		// The stored copy is a HashSet, so order is lost; on the next load the entries are merged
		// back in that set's iteration order.
		editor.putStringSet("geoLog", new HashSet<>(geoLogSet));
		// apply writes in the background, unlike the blocking commit in storeSettings.
		editor.apply();
	}

	public void clearGeolog() {
		geoLogSet.clear();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putStringSet("geoLog", new HashSet<>(geoLogSet));
		editor.apply();
	}

	private void loadSettings() {
		Log.d(TAG, "Loading settings");
		// Every stored preference is logged at debug level, with the password hash masked.
		for(Map.Entry entry : preferences.getAll().entrySet()){
			// Never write the stored password hash to the log
			Object value = "hashedPassword".equals(entry.getKey()) ? "***" : entry.getValue();
			Log.d(TAG, "Preference :: " + entry.getKey() + " - Value :: " + value);
		}
		username = preferences.getString("username", null);
    	hashedPassword = preferences.getString("hashedPassword", null);
    	endPoint = preferences.getString("endPoint", "");
    	gatewayName = preferences.getString("gatewayName", null);
    	userDismissedNotificationsPopup = preferences.getBoolean("notificationsPopupDismissed", false);
        userLoggedOut = preferences.getBoolean("userLoggedOut", false);
    	gatewayIdentifier = preferences.getString("gatewayIdentifier", null);
    	gcmSentTokenToServer = preferences.getBoolean("gcmSentTokenToServer", false);
    	// Copied into a new set because the set returned by getStringSet must not be modified.
    	tipsReadByUser = new HashSet<>(preferences.getStringSet("tipsReadByUser", new HashSet<String>()));
    	seenWalkthroughs = new HashSet<>(preferences.getStringSet("seenWalkthroughs", new HashSet<String>()));
		geoIdentifier = preferences.getString("geoIdentifier", null);
		// Going through the setters pushes the stored or default URL to CloudConnection while
		// loading.
		setCloudUrl(preferences.getString("cloudUrl", EasyOnlineJsonTokenRequest.EASY_ONLINE_API_URL));
		setShopUrl(preferences.getString("shopUrl", ShopLoginUrlRequest.SHOP_URL));
		internetCheckUrl = preferences.getString("internetCheckUrl", internetCheckUrl);

        // Passing the field as default means a missing key returns the same object, and the
        // identity check then skips adding the set to itself. Otherwise stored entries are added,
        // still subject to the 100-entry cap.
        Set<String> newGeoLogSet = preferences.getStringSet("geoLog", geoLogSet);
        if(newGeoLogSet != geoLogSet){
            geoLogSet.addAll(newGeoLogSet);
        }

		// Load GeofenceMap for persistency between app sessions.
    	GeofenceStorage.getInstance().addGeofenceDataFromJSONMapObject(preferences.getString("geofenceMap", ""));
	}

	/**
	 * Writes the in-memory values in one commit, which blocks until written; each set is copied
	 * before being stored.
	 */
	public void storeSettings() {
		SharedPreferences.Editor editor  = preferences.edit();

		editor.putString("username", username);
		editor.putString("hashedPassword",hashedPassword);
		editor.putString("gatewayIdentifier", gatewayIdentifier);
		editor.putString("endPoint", endPoint);
		editor.putString("gatewayName", gatewayName);
		editor.putBoolean("notificationsPopupDismissed", userDismissedNotificationsPopup);
        editor.putBoolean("userLoggedOut", userLoggedOut);
		editor.putStringSet("tipsReadByUser", new HashSet<>(tipsReadByUser));
		editor.putStringSet("seenWalkthroughs", new HashSet<>(seenWalkthroughs));
		editor.putString("geoIdentifier", geoIdentifier);
		editor.putString("cloudUrl", cloudUrl);
		editor.putString("shopUrl", shopUrl);
		editor.putString("internetCheckUrl", internetCheckUrl);

		// The geofence map comes from the GeofenceStorage singleton as JSON; loadSettings reads it
		// back under the same key.
		editor.putString("geofenceMap", storage.geofenceMapToJSONString());
		editor.putStringSet("geoLog", new HashSet<>(geoLogSet));

		editor.commit();
	}

	public boolean userDismissedNotificationsPopup() {
		return userDismissedNotificationsPopup;
	}

	public void setUserDismissedNotificationsPopup(boolean userDismissedNotificationsPopup) {
		this.userDismissedNotificationsPopup = userDismissedNotificationsPopup;
	}

	/**
	 * editor.clear removes every stored key, including the geo log and the geofence map; only the
	 * cloud URL, the shop URL and the internet check URL are stored again.
	 */
	public void clearSettings() {
        // The username field stays in memory while editor.clear removes it from storage;
        // hasAccountCredentials still turns false because the hash is now null.
        setHashedPassword(null);
        setEndPoint(null);
        setGatewayIdentifier(null);
        setGatewayName(null);
		geoLogSet.clear();
		storage.clearDataMap();

		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.putString("cloudUrl", cloudUrl);
		editor.putString("shopUrl", shopUrl);
		editor.putString("internetCheckUrl", internetCheckUrl);
		editor.commit();
	}

	/**
	 * Keeps the username and geo log, drops the geofence data, and saves the result.
	 */
	public void clearPasswordAndGateway() {
        setHashedPassword(null);
        setEndPoint(null);
        setGatewayIdentifier(null);
        setGatewayName(null);
		storage.clearDataMap();

        storeSettings();
    }

    /**
     * Keeps the credentials and geofence data; only the gateway fields are cleared and saved.
     */
    public void clearGateway() {
        setEndPoint(null);
        setGatewayIdentifier(null);
        setGatewayName(null);

        storeSettings();
    }

	/**
	 * Only marks the user as logged out; the credentials stay stored.
	 */
	public void logOut() {
        setUserLoggedOut(true);
		storeSettings();
	}
}
