/*
 * Registry that maps each channel type to the single helper instance describing it. The map is
 * filled once in the static initializer and then wrapped as unmodifiable. get looks up a type and
 * falls back to the shared Miscellaneous helper, and getHelperMap exposes the whole registry, for
 * example so callers can iterate over every registered channel.
 */
package nl.daldevio.android.link.notification.base.channels;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.notification.alarm.channels.SmokeNotificationChannelHelper;
import nl.daldevio.android.link.notification.alarm.channels.WaterNotificationChannelHelper;
import nl.daldevio.android.link.notification.automation.autosleep.notifications.AutoSleepAnouncementNotificationChannelHelper;
import nl.daldevio.android.link.notification.automation.preventivelighting.PreventiveLightingNotificationChannelHelper;
import nl.daldevio.android.link.notification.base.action.channel.ActionsRetryNotificationChannelHelper;
import nl.daldevio.android.link.notification.geofence.channel.EveryoneAwayNotificationChannelHelper;
import nl.daldevio.android.link.notification.geofence.channel.GeoDebugNotificationChannelHelper;
import nl.daldevio.android.link.notification.geofence.channel.GeoExceptionsNotificationChannelHelper;
import nl.daldevio.android.link.notification.geofence.channel.GeoServiceStatusNotificationChannelHelper;
import nl.daldevio.android.link.notification.geofence.channel.SomeoneGotHomeNotificationChannelHelper;
import nl.daldevio.android.link.notification.geofence.channel.UserGotHomeNotificationChannelHelper;
import nl.daldevio.android.link.notification.geofence.channel.UserLeftNotificationChannelHelper;
import nl.daldevio.android.link.notification.security.channel.EntryDelayNotificationChannelHelper;
import nl.daldevio.android.link.notification.security.channel.TamperedSensorNotificationChannelHelper;
import nl.daldevio.android.link.notification.update.UpdateNotificationChannelHelper;

import static nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum.*;

public final class NotificationChannelHelpers {
    /**
     * Returned by get for any unmapped type. Every enum value except Miscellaneous has an entry,
     * so Miscellaneous always resolves here.
     */
    protected static NotificationChannelHelper defaultValue = new MiscellaneousNotificationChannelHelper();
    private static final Map<NotificationChannelTypeEnum, NotificationChannelHelper> map;
    
    public static NotificationChannelHelper get(NotificationChannelTypeEnum ncte) {
        // A null argument is simply absent from the HashMap, so get(null) also returns
        // defaultValue rather than throwing.
        return map.containsKey(ncte) ? map.get(ncte) : defaultValue;
    }
    
    /**
     * Callers receive the unmodifiable view, so put or remove on it throws
     * UnsupportedOperationException.
     */
    public static Map<NotificationChannelTypeEnum, NotificationChannelHelper> getHelperMap() {
        return map;
    }
    
    static {
        // Each helper is created exactly once here and shared. Adding a new channel type requires
        // an entry here, or get will silently return the Miscellaneous helper for it.
        Map<NotificationChannelTypeEnum, NotificationChannelHelper> m = new HashMap<>();
        m.put(AutomationPreventiveLighting, new PreventiveLightingNotificationChannelHelper());
        m.put(AutomationAutoSleepAnnouncement, new AutoSleepAnouncementNotificationChannelHelper());
        m.put(AlarmSmokeDetected, new SmokeNotificationChannelHelper());
        m.put(AlarmWaterDetected, new WaterNotificationChannelHelper());
        m.put(ActionsRetry, new ActionsRetryNotificationChannelHelper());
        m.put(SecurityAlarmDelay, new EntryDelayNotificationChannelHelper());
        m.put(SecurityAlarmTampered, new TamperedSensorNotificationChannelHelper());
        m.put(GeoDebug, new GeoDebugNotificationChannelHelper());
        m.put(GeoExceptions, new GeoExceptionsNotificationChannelHelper());
        m.put(GeoLocationServiceStatus, new GeoServiceStatusNotificationChannelHelper());
        m.put(GeoEverybodyIsNowAway, new EveryoneAwayNotificationChannelHelper());
        m.put(GeoAnotherUserIsNowHome, new SomeoneGotHomeNotificationChannelHelper());
        m.put(GeoCurrentUserIsNowAway, new UserLeftNotificationChannelHelper());
        m.put(GeoCurrentUserIsNowHome, new UserGotHomeNotificationChannelHelper());
        m.put(Update, new UpdateNotificationChannelHelper());
        
        map = Collections.unmodifiableMap(m);
    }
}
