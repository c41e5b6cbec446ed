/*
 * Provides the notification action that asks the gateway to turn off the alarm for a security
 * notification. getIntent bundles the notification's extras into a broadcast addressed to
 * ActionBroadcastReceiver; on delivery, onReceivePendingIntent dismisses the notification and,
 * when an id extra exists, sends the TurnOffAlarm security action through LinkRequestHandler on
 * the app's gateway connection. The result is only written to the debug log.
 */
package nl.daldevio.android.link.notification.security.action;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.library.link.notification.security.action.NotificationSecurityActionEnum;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.action.DefaultNotificationActionHelper;

/**
 * Helper class for the "Turn off Alarm" action
 */
public class SecurityTurnOffAlarmActionHelper<T extends NotificationModel> extends DefaultNotificationActionHelper<T> {
    private static final String TAG = SecurityTurnOffAlarmActionHelper.class.getSimpleName();

    @Override
    public String getText(Context context) {
        return context.getString(R.string.notification_push_notify_action_title_turn_off_alarm);
    }

    @Override
    public String toString() {
        return "SecurityTurnOffAlarmActionHelper{" +
                "iconResource=" + getActionIconResource() +
                "}";
    }

    @Override
    public PendingIntent getIntent(T n, Context context, int notificationID) {
        // The action type becomes the broadcast's action string; the intent also holds the
        // notification manager id and then all extras from the notification's bundle.
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(getNotificationActionType().toString());
        intent.putExtra("notification_manager_id", notificationID);
        // Copied after notification_manager_id, so a bundle key of that name overwrites it;
        // FLAG_UPDATE_CURRENT lets a rebuilt intent for the same notification id replace the
        // extras of the existing PendingIntent.
        intent.putExtras(n.getNotificationBundle());

        // Extras are ignored when PendingIntents are matched, so the notification's id as request
        // code gives each notification's "turn off alarm" intent its own PendingIntent.
        return PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceivePendingIntent(final Context context, Intent intent, int notificationID) {
        super.onReceivePendingIntent(context, intent, notificationID);
        // The notification is dismissed before looking at the id, so it goes away whether or not
        // the alarm request is sent.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel the notification
        notificationManager.cancel(notificationID);
        String id = intent.getStringExtra("id");
        // A null or empty id means no request reaches the gateway.
        if (id != null && id.length() > 0) {
            Log.d(TAG, "check notification ID : " + id);
            // The call returns at once and Volley reports later through the listeners; nothing is
            // retried, and both listeners only log.
            LinkRequestHandler.doSecurityAction(App.getInstance().getGatewayConnection(), NotificationSecurityActionEnum.TurnOffAlarm, id, new Response.Listener(){
                @Override
                public void onResponse(Object o) {
                    Log.d(TAG, "check response : " + o);
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d(TAG, "check error : " + volleyError);
                    // When Volley got no HTTP response at all, such as on a timeout,
                    // networkResponse is null, so the status code is logged only if a response
                    // exists.
                    if(volleyError != null && volleyError.networkResponse != null) {
                        Log.d(TAG, "check error status code : " + volleyError.networkResponse.statusCode);
                    }
                }
            });
        }
    }

    @Override
    public NotificationActionEnum getNotificationActionType() {
        // getIntent also uses this value as the broadcast's action string.
        return NotificationActionEnum.SecurityTurnOffAlarm;
    }
}
