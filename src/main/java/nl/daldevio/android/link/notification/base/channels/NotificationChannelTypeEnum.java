/*
 * Lists the app's notification channel types, each bound to the string id used as its channel id.
 * Jackson serializes a value as its id through the @JsonValue accessor and reads ids back through
 * fromId. fromId matches ids ignoring case, so "SMOKE_ALARM_NOTIFICATIONS" yields
 * AlarmSmokeDetected. Any unknown or null id falls back to Miscellaneous instead of failing.
 */
package nl.daldevio.android.link.notification.base.channels;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum NotificationChannelTypeEnum {
    AlarmSmokeDetected("smoke_alarm_notifications"),
    AlarmWaterDetected("water_alarm_notifications"),
    SecurityAlarmDelay("security_entry_delay_notifications"),
    SecurityAlarmTampered("security_tampered_sensor_notifications"),
    ActionsRetry("alarm_action_notifications"),
    AutomationPreventiveLighting("preventive_lighting_notifications"),
    AutomationAutoSleepAnnouncement("auto_sleep_notifications"),
    GeoDebug("geo_debug_notifications"),
    GeoExceptions("geo_exceptions_notifications"),
    GeoLocationServiceStatus("geo_location_service_status_notifications"),
    GeoEverybodyIsNowAway("geo_everybody_away_notifications"),
    GeoAnotherUserIsNowHome("geo_another_user_home_notifications"),
    GeoCurrentUserIsNowAway("geo_current_user_away_notifications"),
    GeoCurrentUserIsNowHome("geo_current_user_home_notifications"),
    Miscellaneous("miscellaneous_notifications"),
    Update("link_update_notifications");
    
    private String id;
    
    NotificationChannelTypeEnum(String id) {
        this.id = id;
    }
    
    /**
     * Package-private accessor used only as the JSON representation; it returns the same value as
     * getId.
     */
    @JsonValue
    final String id() { return this.id; }
    
    @JsonCreator
    public static NotificationChannelTypeEnum fromId(String id) {
        // Linear scan over all values. equalsIgnoreCase returns false for null, so a null id
        // reaches the Miscellaneous fallback.
        for (NotificationChannelTypeEnum value : NotificationChannelTypeEnum.values()) {
            if (value.getId().equalsIgnoreCase(id))
                return value;
        }
        
        return Miscellaneous;
    }
    
    public String getId() {
        return this.id;
    }
}
