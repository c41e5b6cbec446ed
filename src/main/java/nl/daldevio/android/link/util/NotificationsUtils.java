package nl.daldevio.android.link.util;

import android.support.v4.app.NotificationManagerCompat;

import nl.daldevio.android.link.application.App;

/**
 * Whether the user allows this app to show notifications (the system's per-app switch).
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled();
    }
}
