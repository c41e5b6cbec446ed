/*
 * Provides the notification action that tells the gateway someone got home, for a security
 * notification. getIntent wraps the notification's extras in a broadcast for
 * ActionBroadcastReceiver; when it is delivered, onReceivePendingIntent removes the notification
 * and, if an id extra is present, sends the SomeoneGotHome security action through
 * LinkRequestHandler over the app's gateway connection. Success and failure are only logged.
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
 * Helper class for the "Someone got Home" action
 */
public class SecuritySomeoneGotHomeActionHelper<T extends NotificationModel> extends DefaultNotificationActionHelper<T> {
    private static final String TAG = SecuritySomeoneGotHomeActionHelper.class.getSimpleName();

    @Override
    public String getText(Context context) {
        return context.getString(R.string.notification_push_notify_action_title_someone_got_home);
    }

    @Override
    public String toString() {
        return "SecuritySomeoneGotHomeActionHelper{" +
                "iconResource=" + getActionIconResource() +
                "}";
    }

    @Override
    public PendingIntent getIntent(T n, Context context, int notificationID) {
        // The broadcast's action string is the action type, and it carries the notification
        // manager id and then every extra from the notification's bundle.
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(getNotificationActionType().toString());
        intent.putExtra("notification_manager_id", notificationID);
        // Added last, so a bundle key named notification_manager_id would replace the value above;
        // FLAG_UPDATE_CURRENT makes a rebuilt intent for the same notification id replace the
        // extras of the existing PendingIntent.
        intent.putExtras(n.getNotificationBundle());

        // Intent matching ignores extras, so the notification's id as request code gives each
        // notification's "someone got home" intent its own PendingIntent.
        return PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceivePendingIntent(final Context context, Intent intent, int notificationID) {
        super.onReceivePendingIntent(context, intent, notificationID);
        // Cancelling happens before the id check, so the notification is removed even when the
        // request below is skipped.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel the notification
        notificationManager.cancel(notificationID);
        String id = intent.getStringExtra("id");
        // Without a non-empty id no gateway request is sent.
        if (id != null && id.length() > 0) {
            Log.d(TAG, "check notification ID : " + id);
            // Volley runs the request asynchronously; there is no retry, and both listeners only
            // log what comes back.
            LinkRequestHandler.doSecurityAction(App.getInstance().getGatewayConnection(), NotificationSecurityActionEnum.SomeoneGotHome, id, new Response.Listener(){
                @Override
                public void onResponse(Object o) {
                    Log.d(TAG, "check response : " + o);
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.d(TAG, "check error : " + volleyError);
                    // networkResponse stays null when Volley received no HTTP response, for
                    // example on a timeout, so the status code is read only when a response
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
        // This value is also used as the broadcast's action string in getIntent.
        return NotificationActionEnum.SecuritySomeoneGotHome;
    }
}
