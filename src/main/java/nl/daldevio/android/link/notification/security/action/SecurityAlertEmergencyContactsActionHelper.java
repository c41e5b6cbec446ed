/*
 * Provides the notification action that asks the gateway to alert emergency contacts for a
 * security notification. getIntent packs the notification's extras into a broadcast aimed at
 * ActionBroadcastReceiver; when that broadcast comes back, onReceivePendingIntent dismisses the
 * notification and, if the extras hold an id, sends the AlertEmergencyContacts security action
 * through LinkRequestHandler over the app's gateway connection. The request's outcome is only
 * logged.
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
 * Helper class for the "Alert emergency Contacts" action
 */
public class SecurityAlertEmergencyContactsActionHelper<T extends NotificationModel> extends DefaultNotificationActionHelper<T> {
    private static final String TAG = SecurityAlertEmergencyContactsActionHelper.class.getSimpleName();

    @Override
    public String getText(Context context) {
        return context.getString(R.string.notification_push_notify_action_title_alert_contacts);
    }

    @Override
    public String toString() {
        return "SecurityAlertEmergencyContactsActionHelper{" +
                "iconResource=" + getActionIconResource() +
                "}";
    }

    @Override
    public PendingIntent getIntent(T n, Context context, int notificationID) {
        // The broadcast carries the action type as its action string and the notification manager
        // id, followed by every extra from the notification's bundle.
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(getNotificationActionType().toString());
        intent.putExtra("notification_manager_id", notificationID);
        // Put after notification_manager_id, so a bundle key of that name would overwrite it; with
        // FLAG_UPDATE_CURRENT, rebuilding the intent for the same notification id replaces the
        // extras of the earlier PendingIntent.
        intent.putExtras(n.getNotificationBundle());

        // Extras do not count when PendingIntents are matched, so the notification's id as
        // request code gives each notification's intent for this action its own PendingIntent.
        return PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceivePendingIntent(final Context context, Intent intent, int notificationID) {
        super.onReceivePendingIntent(context, intent, notificationID);
        // The notification is cancelled before the id is checked, so it disappears even when no id
        // is present and no request is sent.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel the notification
        notificationManager.cancel(notificationID);
        String id = intent.getStringExtra("id");
        // A missing or empty id skips the gateway request entirely.
        if (id != null && id.length() > 0) {
            Log.d(TAG, "check notification ID : " + id);
            // The request completes asynchronously through Volley listeners; nothing is retried,
            // and both callbacks only write debug logs.
            LinkRequestHandler.doSecurityAction(App.getInstance().getGatewayConnection(), NotificationSecurityActionEnum.AlertEmergencyContacts, id, new Response.Listener(){
                @Override
                public void onResponse(Object o) {
                    Log.d(TAG, "check response : " + o);
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d(TAG, "check error : " + volleyError);
                    // Volley leaves networkResponse null when no HTTP response arrived, such as on
                    // a timeout or lost connection, so the status code is logged only when one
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
        // The same value becomes the broadcast's action string in getIntent.
        return NotificationActionEnum.SecurityAlertEmergencyContacts;
    }
}
