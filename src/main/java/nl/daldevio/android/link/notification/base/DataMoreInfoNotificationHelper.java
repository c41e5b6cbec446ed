/*
 * Adds a more-info action button to data notifications. getIntent wraps the notification's bundle
 * in a broadcast to ActionBroadcastReceiver, with the action type's name as the intent action.
 * onReceivePendingIntent turns an intent carrying a device id into the device details screen.
 */
package nl.daldevio.android.link.notification.base;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import nl.daldevio.android.link.device.base.details.activity.DetailsDeviceActivity;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.action.LinkNotificationActionHelper;

public class DataMoreInfoNotificationHelper<RD extends ReceivedNotificationModel> extends DataNotificationHelper<RD> implements LinkNotificationActionHelper<RD> {

    @Override
    public NotificationActionEnum getNotificationActionType() {
        return NotificationActionEnum.MoreInfoAction;
    }

    @Override
    public int getActionIconResource() {
        return nl.daldevio.android.link.R.drawable.transparent;
    }

    /**
     * The button's label (getText(Context)); the notification helpers that extend this class give
     * their own text.
     */
    @Override
    public int getTextResource() {
        return nl.daldevio.android.link.R.string.notification_action_more_info;
    }

    @Override
    public void onReceivePendingIntent(Context context, Intent intent, int notificationId) {
        // Without extras or a "device-id" key nothing happens. The id must be a numeric string, or
        // parseInt throws NumberFormatException; for example, "12" gives 12.
        if (intent.getExtras() != null && intent.getExtras().containsKey("device-id")) {
            int deviceId = Integer.parseInt(intent.getExtras().getString("device-id"));

            Bundle bundle = new Bundle();
            // Autoboxed to an Integer and stored under "device" for the details screen.
            bundle.putSerializable("device", deviceId);

            Intent detailsIntent = new Intent(context, DetailsDeviceActivity.class);
            detailsIntent.putExtra("notification_manager_id", notificationId);
            detailsIntent.putExtras(bundle);

            // The builder places the details screen's parent activities below it, so Back leads
            // into the app. Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one
            // PendingIntent and replaces its extras.
            PendingIntent pIntent = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(detailsIntent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                pIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent is only logged, and the details screen then does not
                // open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public PendingIntent getIntent(RD notification, Context context, int managerId) {
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        // The action name differs from the content intent's "main", so the two PendingIntents stay
        // distinct although both use the notification's id as request code.
        intent.setAction(getNotificationActionType().toString());
        intent.putExtras(notification.getNotificationBundle());
        return PendingIntent.getBroadcast(context, managerId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
