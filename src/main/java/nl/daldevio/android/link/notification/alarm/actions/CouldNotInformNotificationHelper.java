/*
 * Presents the retryable error for contacts that could not be informed, and shares its title and
 * channel with the no-retry variant. Tapping the notification sends an InformContactsAction
 * broadcast to ActionBroadcastReceiver, carrying the notification id and the model's bundle. These
 * are the same action and extras that InformContactsNotificationActionHelper puts on its button,
 * so a tap asks again for the contacts to be informed.
 */
package nl.daldevio.android.link.notification.alarm.actions;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.library.link.notification.emergency.CouldNotInformNotificationModel;
import nl.daldevio.android.link.notification.base.DataActionErrorNotificationHelper;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelTypeEnum;

public class CouldNotInformNotificationHelper extends DataActionErrorNotificationHelper<CouldNotInformNotificationModel>{

    @Override
    public NotificationTypeEnum getNotificationKey() {
        return NotificationTypeEnum.CouldNotInform;
    }

    @Override
    public NotificationChannelTypeEnum getNotificationChannel() {
        return NotificationChannelTypeEnum.ActionsRetry;
    }

    @Override
    public PendingIntent getContentIntent(CouldNotInformNotificationModel model, Context context, int id) {
        // FLAG_UPDATE_CURRENT below swaps in these extras when a matching PendingIntent already
        // exists, so a notification reposted under the same id carries its newest bundle.
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(NotificationActionEnum.InformContactsAction.toString());
        intent.putExtra("notification_manager_id", id);
        // The model's bundle travels in the extras so that a handler can rebuild the model from
        // intent.getExtras(), as InformContactsNotificationActionHelper does with
        // NotificationModel.fromBundle.
        intent.putExtras(model.getNotificationBundle());
        // PendingIntents match on component, action and request code, not extras: the
        // notification's id as request code keeps its extras apart from those of another.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getTextResource() {
        return R.string.notification_could_not_inform_message;
    }

    @Override
    public int getTitleResource() {
        return R.string.notification_could_not_inform_title;
    }
}
