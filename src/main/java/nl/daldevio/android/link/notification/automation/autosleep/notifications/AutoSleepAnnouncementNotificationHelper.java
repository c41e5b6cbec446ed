/*
 * Formats the auto sleep announcement notification. The title and text come from string resources
 * filled in with the model's link name and time. The notification shows a fixed small icon on the
 * AutomationAutoSleepAnnouncement channel, whose settings
 * AutoSleepAnouncementNotificationChannelHelper supplies.
 */
package nl.daldevio.android.link.notification.automation.autosleep.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.received.AutoSleepAnnouncementNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class AutoSleepAnnouncementNotificationHelper extends DataNotificationHelper<AutoSleepAnnouncementNotification> {
    @Override public NotificationTypeEnum getNotificationKey() { return NotificationTypeEnum.AutoSleepAnnouncement; }

    /**
     * The title string is formatted with the link name as its only argument.
     */
    @Override public String getTitle(AutoSleepAnnouncementNotification model, Context context) { return context.getString(getTitleResource(), model.getLinkName()); }
    /**
     * The model's time is passed to the text string as returned, with no formatting of its own
     * here.
     */
    @Override public String getText(AutoSleepAnnouncementNotification model, Context context) { return context.getString(getTextResource(), model.getTime()); }
    @Override public NotificationChannelTypeEnum getNotificationChannel() { return NotificationChannelTypeEnum.AutomationAutoSleepAnnouncement; }
    @Override public int getIconResource() { return R.drawable.ic_abracadabra_small; }
    @Override public int getTextResource() { return R.string.notification_auto_sleep_message; }
    @Override public int getTitleResource() { return R.string.notification_auto_sleep_title; }
    /**
     * Returning false keeps this notification from being shown inside the app.
     */
    @Override public boolean showNotificationInApp() { return false; }
}
