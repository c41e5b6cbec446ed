/*
 * Lists the notification types the library knows, each paired with the string that identifies it
 * in a notification bundle and in JSON. Jackson writes a constant as that string and reads it back
 * through fromString, which NotificationModel.fromBundle also calls.
 */
package nl.daldevio.android.link.library.link.notification.base;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum NotificationTypeEnum
{
    SmokeDetected( "smoke_detected" ),
    SmokeDetectedRoom( "smoke_detected_room" ),
    WaterDetected( "leak_detected" ),
    WaterDetectedRoom( "leak_detected_room" ),
    PreventiveLighting( "preventive_lighting_active" ),
    EverybodyIsNowAway( "geo_everyone_away" ),
    AnotherUserIsNowHome( "geo_someone_home" ),
    CurrentUserIsNowAway( "geo_goodbye" ),
    CurrentUserIsNowHome( "geo_welcome" ),
    CouldNotInform( "could_not_inform_help" ),
    CouldNotInformNoRetry( "could_not_inform_no_retry" ),
    AutoSleepAnnouncement( "auto_sleep_announcement" ),
    PostponeErrorNoRetry( "could_not_postpone_no_retry" ),
    PostponeErrorRetry( "could_not_postpone_retry" ),
    SkipErrorNoRetry( "could_not_skip_no_retry" ),
    SkipErrorRetry( "could_not_skip_retry" ),
    SecurityAlarmAway( "sensor_opened_away" ),
    SecurityAlarmSleep( "sensor_opened_sleep" ),
    SecurityAlarmHoliday( "sensor_opened_holiday" ),
    SecurityAlarmTampered( "security_alarm_tampered" ),
    SecuritySensorTampered( "sensor_tampered" ),
    SecuritySensorAway( "sensor_open_away" ),
    SecuritySensorSleep( "sensor_open_sleep" ),
    SecuritySensorHoliday( "sensor_open_holiday" ),

    GeofenceDebugEnter("geo_debug_entered"),
    GeofenceDebugExit("geo_debug_exit"),

    /**
     * Four constants share "geo_debug_entered". fromString scans in declaration order, so that
     * string always resolves to GeofenceDebugEnter and never to these three.
     */
    GeofenceBadRequest("geo_debug_entered"),
    GeofenceNotAuthorized("geo_debug_entered"),
    GeofenceNotAllowed("geo_debug_entered"),
    GeofenceInternalServerError("geo_internal_server"),
    GeofenceBadGateway("geo_bad_gateway"),
    GeofenceTimeOut("geo_timeout"),
    GeofenceLocationServiceUnavailable("geo_unavailable"),
    GeofenceEnabled("geo_enabled"),

    /**
     * fromString returns this for anything unmatched; its own string "Unknown" also matches,
     * ignoring case.
     */
    Unknown( "Unknown" );

    private String type;

    NotificationTypeEnum( String typeName )
    {
        type = typeName;
    }

    @JsonValue
    final String type()
    {
        return type;
    }

    /**
     * Linear, case-insensitive match against each wire string, e.g. "SMOKE_DETECTED" gives
     * SmokeDetected. A null or unmatched input falls through to Unknown, so the result is never
     * null.
     */
    @JsonCreator
    public static NotificationTypeEnum fromString(String type)
    {
        for(NotificationTypeEnum nte : NotificationTypeEnum.values())
        {
            if( nte.getType().equalsIgnoreCase(type))
            {
                return nte;
            }
        }

        return NotificationTypeEnum.Unknown;
    }

    public String getType()
    {
        return type;
    }
}
