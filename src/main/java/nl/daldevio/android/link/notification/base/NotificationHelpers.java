/*
 * Maps each NotificationTypeEnum to the single helper instance that renders it. The map is built
 * once in the static initializer and frozen as an unmodifiable map. Lookups by type or by
 * notification model return the mapped helper, or defaultValue when the type has no entry. One
 * helper instance serves every notification of its type, so helpers are shared and must not keep
 * per-notification state.
 */
package nl.daldevio.android.link.notification.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.notification.alarm.SmokeDetectedNotificationHelper;
import nl.daldevio.android.link.notification.alarm.SmokeDetectedRoomNotificationHelper;
import nl.daldevio.android.link.notification.alarm.WaterDetectedNotificationHelper;
import nl.daldevio.android.link.notification.alarm.WaterDetectedRoomNotificationHelper;
import nl.daldevio.android.link.notification.alarm.actions.CouldNotInformNoRetryNotificationHelper;
import nl.daldevio.android.link.notification.alarm.actions.CouldNotInformNotificationHelper;
import nl.daldevio.android.link.notification.automation.autosleep.notifications.AutoSleepAnnouncementNotificationHelper;
import nl.daldevio.android.link.notification.automation.autosleep.notifications.PostponeErrorNoRetryNotificationHelper;
import nl.daldevio.android.link.notification.automation.autosleep.notifications.PostponeErrorRetryNotificationHelper;
import nl.daldevio.android.link.notification.automation.autosleep.notifications.SkipErrorNoRetryNotificationHelper;
import nl.daldevio.android.link.notification.automation.autosleep.notifications.SkipErrorRetryNotificationHelper;
import nl.daldevio.android.link.notification.geofence.AnotherUserIsNowHomeNotificationHelper;
import nl.daldevio.android.link.notification.geofence.CurrentUserIsNowAwayNotificationHelper;
import nl.daldevio.android.link.notification.geofence.CurrentUserIsNowHomeNotificationHelper;
import nl.daldevio.android.link.notification.geofence.EverybodyIsNowAwayNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoBadGatewayNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoBadRequestNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoDebugEnteredNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoDebugExitedNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoEnabledNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoInternalServerErrorNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoLocUnavailableNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoTimeoutNotificationHelper;
import nl.daldevio.android.link.notification.geofence.local.GeoUnAuthorizedNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.PreventiveLightingNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecurityAlarmAwayNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecurityAlarmHolidayNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecurityAlarmSleepNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecurityAlarmTamperedNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecuritySensorAwayNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecuritySensorHolidayNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecuritySensorSleepNotificationHelper;
import nl.daldevio.android.link.notification.security.notifications.SecuritySensorTamperedNotificationHelper;

public final class NotificationHelpers {

    /**
     * Not final, so same-package code can replace it; both get methods return whatever it holds at
     * call time. Unknown and every other type without an entry land here.
     */
    protected static NotificationHelper defaultValue = new BaseNotificationHelper();

    /**
     * Assigned once from the static block; 33 types have entries.
     */
    private static final Map<NotificationTypeEnum, NotificationHelper> map;
    static {
        // Putting a key twice would silently keep only the later helper, so each type appears once
        // below.
        Map<NotificationTypeEnum, NotificationHelper> aMap = new HashMap<>();

        // The class bound here is the one imported from the security.notifications package.
        aMap.put(NotificationTypeEnum.PreventiveLighting, new PreventiveLightingNotificationHelper());

        // Geofence presence types: another user home, everybody away, and the current user away or
        // home.
        aMap.put(NotificationTypeEnum.AnotherUserIsNowHome, new AnotherUserIsNowHomeNotificationHelper());

        aMap.put(NotificationTypeEnum.EverybodyIsNowAway, new EverybodyIsNowAwayNotificationHelper());
        aMap.put(NotificationTypeEnum.CurrentUserIsNowAway, new CurrentUserIsNowAwayNotificationHelper());
        aMap.put(NotificationTypeEnum.CurrentUserIsNowHome, new CurrentUserIsNowHomeNotificationHelper());

        // Smoke and water alarms, each with a plain and a room variant.
        aMap.put(NotificationTypeEnum.SmokeDetected, new SmokeDetectedNotificationHelper());
        aMap.put(NotificationTypeEnum.SmokeDetectedRoom, new SmokeDetectedRoomNotificationHelper());
        aMap.put(NotificationTypeEnum.WaterDetected, new WaterDetectedNotificationHelper());
        aMap.put(NotificationTypeEnum.WaterDetectedRoom, new WaterDetectedRoomNotificationHelper());

        // Could-not-inform cases, with and without retry.
        aMap.put(NotificationTypeEnum.CouldNotInform, new CouldNotInformNotificationHelper());
        aMap.put(NotificationTypeEnum.CouldNotInformNoRetry, new CouldNotInformNoRetryNotificationHelper());

        // Auto sleep: the announcement, plus postpone and skip errors, each with retry and
        // no-retry helpers.
        aMap.put(NotificationTypeEnum.AutoSleepAnnouncement, new AutoSleepAnnouncementNotificationHelper());
        aMap.put(NotificationTypeEnum.PostponeErrorRetry, new PostponeErrorRetryNotificationHelper());
        aMap.put(NotificationTypeEnum.PostponeErrorNoRetry, new PostponeErrorNoRetryNotificationHelper());

        aMap.put(NotificationTypeEnum.SkipErrorRetry, new SkipErrorRetryNotificationHelper());
        aMap.put(NotificationTypeEnum.SkipErrorNoRetry, new SkipErrorNoRetryNotificationHelper());

        // Security alarms and sensors, each for away, sleep, holiday and tampered.
        aMap.put(NotificationTypeEnum.SecurityAlarmAway, new SecurityAlarmAwayNotificationHelper());
        aMap.put(NotificationTypeEnum.SecurityAlarmSleep, new SecurityAlarmSleepNotificationHelper());
        aMap.put(NotificationTypeEnum.SecurityAlarmHoliday, new SecurityAlarmHolidayNotificationHelper());
        aMap.put(NotificationTypeEnum.SecurityAlarmTampered, new SecurityAlarmTamperedNotificationHelper());

        aMap.put(NotificationTypeEnum.SecuritySensorTampered, new SecuritySensorTamperedNotificationHelper());
        aMap.put(NotificationTypeEnum.SecuritySensorAway, new SecuritySensorAwayNotificationHelper());
        aMap.put(NotificationTypeEnum.SecuritySensorSleep, new SecuritySensorSleepNotificationHelper());
        aMap.put(NotificationTypeEnum.SecuritySensorHoliday, new SecuritySensorHolidayNotificationHelper());

        // Local geofence events: debug enter and exit, then the request failure types, timeout,
        // location service unavailable and enabled.
        aMap.put(NotificationTypeEnum.GeofenceDebugEnter, new GeoDebugEnteredNotificationHelper());
        aMap.put(NotificationTypeEnum.GeofenceDebugExit, new GeoDebugExitedNotificationHelper());

        aMap.put(NotificationTypeEnum.GeofenceBadRequest, new GeoBadRequestNotificationHelper());
        aMap.put(NotificationTypeEnum.GeofenceNotAuthorized, new GeoUnAuthorizedNotificationHelper());
        aMap.put(NotificationTypeEnum.GeofenceInternalServerError, new GeoInternalServerErrorNotificationHelper());
        aMap.put(NotificationTypeEnum.GeofenceBadGateway, new GeoBadGatewayNotificationHelper());

        aMap.put(NotificationTypeEnum.GeofenceTimeOut, new GeoTimeoutNotificationHelper());
        aMap.put(NotificationTypeEnum.GeofenceLocationServiceUnavailable, new GeoLocUnavailableNotificationHelper());
        aMap.put(NotificationTypeEnum.GeofenceEnabled, new GeoEnabledNotificationHelper());

        // Only the unmodifiable view is kept and aMap goes out of scope, so the table cannot
        // change after class loading. Writes through getHelperMap throw
        // UnsupportedOperationException.
        map = Collections.unmodifiableMap(aMap);
    }

    public static NotificationHelper get(NotificationTypeEnum key) {
        // A key without an entry, including null, gives defaultValue. For example,
        // get(NotificationTypeEnum.Unknown) returns the BaseNotificationHelper, whose title and
        // text are the notification_unknown string.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    public static NotificationHelper get(NotificationModel notification) {

        // A null notification maps to Unknown, which has no entry, so it too yields defaultValue;
        // otherwise the model's localized key decides.
        NotificationTypeEnum key = notification != null ? notification.getLocalizedKey() : NotificationTypeEnum.Unknown;

        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    public static Map<NotificationTypeEnum, NotificationHelper> getHelperMap() {
        // Hands out the unmodifiable view itself; callers can iterate all 33 entries but not
        // change them.
        return map;
    }

}
