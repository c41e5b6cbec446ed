/*
 * Decides which NotificationModel subclass represents each notification type. A static initializer
 * fills an enum-to-class map once, when the class loads, and wraps it as unmodifiable; get looks
 * up a type and falls back to a default class. NotificationModel.fromBundle calls get and
 * instantiates the returned class reflectively, so each class registered here needs an accessible
 * no-argument constructor. Of the 35 types in NotificationTypeEnum, 23 are registered. The other
 * twelve, among them Unknown, CouldNotInformNoRetry and every Geofence constant, get the default.
 */
package nl.daldevio.android.link.library.link.notification.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.link.notification.autosleep.PostponeErrorNoRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.autosleep.PostponeErrorRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.autosleep.SkipErrorNoRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.autosleep.SkipErrorRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.emergency.CouldNotInformNotificationModel;
import nl.daldevio.android.link.library.link.notification.geofence.received.AnotherUserIsNowHomeNotification;
import nl.daldevio.android.link.library.link.notification.geofence.received.CurrentUserIsNowAwayNotification;
import nl.daldevio.android.link.library.link.notification.geofence.received.CurrentUserIsNowHomeNotification;
import nl.daldevio.android.link.library.link.notification.geofence.received.EverybodyIsNowAwayNotification;
import nl.daldevio.android.link.library.link.notification.received.AutoSleepAnnouncementNotification;
import nl.daldevio.android.link.library.link.notification.received.PreventiveLightingNotification;
import nl.daldevio.android.link.library.link.notification.received.SmokeDetectedNotification;
import nl.daldevio.android.link.library.link.notification.received.SmokeDetectedRoomNotification;
import nl.daldevio.android.link.library.link.notification.received.WaterDetectedNotification;
import nl.daldevio.android.link.library.link.notification.received.WaterDetectedRoomNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmAwayNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmHolidayNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmSleepNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecurityAlarmTamperedNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorAwayNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorHolidayNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorSleepNotification;
import nl.daldevio.android.link.library.link.notification.security.notifications.SecuritySensorTamperedNotification;

public final class NotificationTypeMap
{

    /**
     * Read-only after static initialization. A new type has to be added as a put inside the static
     * block, because the unmodifiable wrapper rejects later put calls with
     * UnsupportedOperationException.
     */
    private static final Map<NotificationTypeEnum, Class<? extends NotificationModel>> map;

    /**
     * Fallback class for any type without an entry. It is static and not final, so assigning
     * another class changes the result of every later get for an unmapped type.
     */
    protected static Class<? extends NotificationModel> defaultValue = UnknownNotificationModel.class;

    static
    {
        // The HashMap is built locally and published only through the unmodifiable wrapper, so
        // nothing keeps a writable reference to it.
        Map<NotificationTypeEnum, Class<? extends NotificationModel>> aMap = new HashMap<NotificationTypeEnum, Class<? extends NotificationModel>>();

        // Order of the puts does not matter, but repeating a key would keep only the class from
        // the last put.
        aMap.put( NotificationTypeEnum.PreventiveLighting, PreventiveLightingNotification.class );
        aMap.put( NotificationTypeEnum.EverybodyIsNowAway, EverybodyIsNowAwayNotification.class );
        aMap.put( NotificationTypeEnum.AnotherUserIsNowHome, AnotherUserIsNowHomeNotification.class );
        aMap.put( NotificationTypeEnum.CurrentUserIsNowAway, CurrentUserIsNowAwayNotification.class );
        aMap.put( NotificationTypeEnum.CurrentUserIsNowHome, CurrentUserIsNowHomeNotification.class );
        aMap.put( NotificationTypeEnum.SmokeDetected, SmokeDetectedNotification.class );
        aMap.put( NotificationTypeEnum.SmokeDetectedRoom, SmokeDetectedRoomNotification.class );
        aMap.put( NotificationTypeEnum.WaterDetected, WaterDetectedNotification.class );
        aMap.put( NotificationTypeEnum.WaterDetectedRoom, WaterDetectedRoomNotification.class );
        // Only CouldNotInform is registered; CouldNotInformNoRetry has no entry and so resolves to
        // the default class.
        aMap.put( NotificationTypeEnum.CouldNotInform, CouldNotInformNotificationModel.class );
        aMap.put( NotificationTypeEnum.AutoSleepAnnouncement, AutoSleepAnnouncementNotification.class );
        aMap.put( NotificationTypeEnum.PostponeErrorRetry, PostponeErrorRetryNotificationModel.class );
        aMap.put( NotificationTypeEnum.PostponeErrorNoRetry, PostponeErrorNoRetryNotificationModel.class );
        aMap.put( NotificationTypeEnum.SkipErrorRetry, SkipErrorRetryNotificationModel.class );
        aMap.put( NotificationTypeEnum.SkipErrorNoRetry, SkipErrorNoRetryNotificationModel.class );
        aMap.put( NotificationTypeEnum.SecurityAlarmAway, SecurityAlarmAwayNotification.class );
        aMap.put( NotificationTypeEnum.SecurityAlarmSleep, SecurityAlarmSleepNotification.class );
        aMap.put( NotificationTypeEnum.SecurityAlarmHoliday, SecurityAlarmHolidayNotification.class );
        aMap.put( NotificationTypeEnum.SecurityAlarmTampered, SecurityAlarmTamperedNotification.class );
        aMap.put( NotificationTypeEnum.SecuritySensorTampered, SecuritySensorTamperedNotification.class );
        aMap.put( NotificationTypeEnum.SecuritySensorAway, SecuritySensorAwayNotification.class );
        aMap.put( NotificationTypeEnum.SecuritySensorSleep, SecuritySensorSleepNotification.class );
        aMap.put( NotificationTypeEnum.SecuritySensorHoliday, SecuritySensorHolidayNotification.class );

        map = Collections.unmodifiableMap( aMap );
    }

    /**
     * Accepts any Object. A null key, a key of another type or an unregistered constant such as
     * GeofenceEnabled all return defaultValue, so the result is null only if defaultValue itself
     * has been set to null.
     */
    public static Class<? extends NotificationModel> get( final Object key )
    {
        return map.containsKey( key ) ? map.get( key ) : defaultValue;
    }

}
