/*
 * Adds a false-alarm button to any NotificationModel notification. The button's PendingIntent
 * broadcasts FalseAlarmAction to ActionBroadcastReceiver, with the notification id and the model's
 * bundle. When it is handled, onReceivePendingIntent reads the "id" extra and asks the gateway to
 * cancel the emergency-contact action. The notification is removed only after that request
 * succeeds.
 */
package nl.daldevio.android.link.notification.alarm.actions;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationEmergencyContactsActionEnum;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.action.DefaultNotificationActionHelper;

/**
 * Generic over the model type, so one helper can be attached to the actions of any notification
 * model.
 */
public class FalseAlarmNotificationActionHelper<T extends NotificationModel> extends DefaultNotificationActionHelper<T> {
    @Override
    public String getText(Context context) {
        return context.getString(R.string.notification_action_false_alarm);
    }

    @Override
    public String toString() {
        return "FalseAlarmNotificationActionHelper{iconResource=" + getActionIconResource() + '}';
    }

    @Override
    public PendingIntent getIntent(T notification, Context context, int id) {
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(NotificationActionEnum.FalseAlarmAction.toString());
        intent.putExtra("notification_manager_id", id);
        intent.putExtras(notification.getNotificationBundle());
        // The notification's id as request code keeps each notification's extras apart from
        // those of another with the same action.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceivePendingIntent(Context context, Intent intent, int notificationId) {
        super.onReceivePendingIntent(context, intent, notificationId);

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is removed once the request below succeeds, or at once when nothing is sent.
        final int managerId = notificationId;

        // Comes from the extras that getIntent filled from the notification's bundle. A null or
        // empty value means there is nothing to cancel remotely.
        String uuid = intent.getStringExtra("id");
        if (uuid != null && uuid.length() > 0) {
            // A failed cancel leaves the notification in place, so the user sees it and can try again.
            LinkRequestHandler.sendEmergencyContactAction(App.getInstance().getGatewayConnection(), uuid, NotificationEmergencyContactsActionEnum.Cancel, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Removal happens in the success callback, after the gateway has answered.
                    nm.cancel(managerId);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } else {
            nm.cancel(notificationId);
        }

    }
}
