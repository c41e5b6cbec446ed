/*
 * Builds the title and text of the PreventiveLighting notification type from an
 * AutoSleepAnnouncementNotification payload, shown on the AutomationPreventiveLighting channel
 * with a lamp icon. The payload-taking getTitle and getText each fill their string resource with
 * one value from the payload, replacing DataNotificationHelper's fallback to the context-only
 * versions.
 */
package nl.daldevio.android.link.notification.automation.preventivelighting;

import android.content.Context;

import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.received.AutoSleepAnnouncementNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class PreventiveLightingNotificationHelper extends DataNotificationHelper<AutoSleepAnnouncementNotification> {

    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.PreventiveLighting;
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.AutomationPreventiveLighting;
    }

    @Override
    public int getIconResource() {
        return nl.daldevio.android.link.R.drawable.ic_led_lamp_small;
    }

    @Override
    public int getTextResource() {
        return nl.daldevio.android.link.R.string.notification_auto_sleep_message;
    }

    @Override
    public int getTitleResource() {
        return nl.daldevio.android.link.R.string.notification_auto_sleep_title;
    }

    @Override
    public String getTitle(AutoSleepAnnouncementNotification notification, Context context) {
        // The link name is the title resource's format argument, so that string must take one.
        return context.getString(getTitleResource(), notification.getLinkName());
    }

    @Override
    public String getText(AutoSleepAnnouncementNotification notification, Context context) {
        // Same pattern for the text: the payload's time is the single format argument.
        return context.getString(getTextResource(), notification.getTime());
    }

    @Override
    public boolean showNotificationInApp() {
        // Overrides the base's true, so this type is flagged as not shown in the app.
        return false;
    }
}
