/*
 * Maps each notification group type to one helper instance, so callers can look up a group's id
 * and display name from its enum. The table is filled once in the static initializer when the
 * class loads, then wrapped read-only and shared by get and getHelperMap.
 */
package nl.daldevio.android.link.notification.groups.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.notification.groups.AutomationNotificationGroupHelper;
import nl.daldevio.android.link.notification.groups.DeviceSpecificNotificationGroupHelper;
import nl.daldevio.android.link.notification.groups.LocationAwareNotificationGroupHelper;
import nl.daldevio.android.link.notification.groups.OtherNotificationGroupHelper;
import nl.daldevio.android.link.notification.groups.SafetyNotificationGroupHelper;
import nl.daldevio.android.link.notification.groups.SecuritySystemNotificationGroupHelper;

public final class NotificationGroupHelpers {
    /**
     * Fallback returned by get; it is a separate instance from the helper stored under Other in
     * the map.
     */
    protected static OtherNotificationGroupHelper defaultValue = new OtherNotificationGroupHelper();
    private static final Map<NotificationGroupTypeEnum, NotificationGroupHelper> map;
    static {
        Map<NotificationGroupTypeEnum, NotificationGroupHelper> aMap = new HashMap<>();
        aMap.put(NotificationGroupTypeEnum.Automation, new AutomationNotificationGroupHelper());
        aMap.put(NotificationGroupTypeEnum.DeviceSpecific, new DeviceSpecificNotificationGroupHelper());
        aMap.put(NotificationGroupTypeEnum.LocationAware, new LocationAwareNotificationGroupHelper());
        aMap.put(NotificationGroupTypeEnum.Safety, new SafetyNotificationGroupHelper());
        aMap.put(NotificationGroupTypeEnum.SecuritySystem, new SecuritySystemNotificationGroupHelper());
        aMap.put(NotificationGroupTypeEnum.Other, new OtherNotificationGroupHelper());
        // Wrapping makes the shared map read-only, so a caller of getHelperMap that tries to put
        // or remove gets an UnsupportedOperationException instead of changing what get returns.
        map = Collections.unmodifiableMap(aMap);
    }

    /**
     * get the helper for a notificationGroup Type
     * @param ngte the enum
     * @return the helper, when not found the default helper will be returned
     */
    public static NotificationGroupHelper get(NotificationGroupTypeEnum ngte) {
        // All six enum constants are put in the map above, so the default is reached only for a
        // null argument, for which HashMap.containsKey returns false.
        return map.containsKey(ngte) ? map.get(ngte) : defaultValue;
    }

    /**
     * Get the Map
     * @return the map
     */
    public static Map<NotificationGroupTypeEnum, NotificationGroupHelper> getHelperMap() {
        return map;
    }
}
