/*
 * Builds the preventive-lighting notification from a PreventiveLightingNotification payload and
 * fixes its type key, channel, icon, title and message string ids. getText fills the message
 * template with the payload's first two localized arguments; getTitle is not overridden here. The
 * notification is not shown in the app and asks for expanded text through showMoreText.
 */
package nl.daldevio.android.link.notification.security.notifications;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.received.PreventiveLightingNotification;
import nl.daldevio.android.link.notification.base.DataNotificationHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class PreventiveLightingNotificationHelper extends DataNotificationHelper<PreventiveLightingNotification>
{
    @Override
    public NotificationTypeEnum getNotificationKey()
    {
        return NotificationTypeEnum.PreventiveLighting;
    }

    @Override
    public String getText(PreventiveLightingNotification dataPayload, Context context)
    {
        // Reads the localized args at index 0 and 1, so the payload must carry at least two; any
        // further entries are ignored, and the template's placeholders decide where the two values
        // appear in the message.
        return context.getResources().getString(getTextResource(), dataPayload.getLocalizedArgs().get(0), dataPayload.getLocalizedArgs().get(1));
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel()
    {
        return NotificationChannelTypeEnum.AutomationPreventiveLighting;
    }

    @Override
    public int getIconResource()
    {
        return R.drawable.ic_bulb_small;
    }

    @Override
    public int getTextResource()
    {
        return R.string.notification_preventive_lighting_away_message;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.notification_preventive_lighting_away_title;
    }

    @Override
    public boolean showNotificationInApp()
    {
        return false;
    }

    @Override
    public boolean showMoreText()
    {
        return true;
    }
}
