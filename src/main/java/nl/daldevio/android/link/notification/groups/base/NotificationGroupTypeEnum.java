/*
 * Lists the notification groups, each with a fixed string id; fromString turns such an id back
 * into its constant.
 */
package nl.daldevio.android.link.notification.groups.base;

public enum NotificationGroupTypeEnum {
    Safety                  ("1_safety_notifications"),
    SecuritySystem          ("2_security_notifications"),
    Automation              ("3_automation_notification"),
    DeviceSpecific          ("4_device_specific_notifications"),
    LocationAware           ("5_location_aware_notifications"),
    Other                   ("6_other_notifications");

    private String id;
    NotificationGroupTypeEnum(String id) {
        this.id = id;
    }

    final String id() {
        return id;
    }

    /**
     * Compares ids case-insensitively in declaration order; an unknown id, or null, for which
     * equalsIgnoreCase returns false, falls back to Other, e.g. "1_SAFETY_NOTIFICATIONS" gives
     * Safety and "x" gives Other.
     */
    public static NotificationGroupTypeEnum fromString(String s){
        for(NotificationGroupTypeEnum name : NotificationGroupTypeEnum.values())
            if (name.getId().equalsIgnoreCase(s))
                return name;

        return NotificationGroupTypeEnum.Other;
    }

    public String getId() {
        return this.id;
    }
}
