/*
 * Adds an inform-contacts button to notifications and handles its press. getIntent broadcasts
 * InformContactsAction with the notification id and the model's bundle. onReceivePendingIntent
 * removes the notification at once; then, given an "id" extra, it asks the gateway to forward the
 * emergency-contact action. A failed request posts a CouldNotInform notification whose tap sends
 * the same action again, so the user can retry, and a missing id posts the no-retry variant
 * instead. Both error notifications are rebuilt from the pressed intent's extras.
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
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationEmergencyContactsActionEnum;
import nl.daldevio.android.link.library.link.notification.emergency.CouldNotInformNoRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.emergency.CouldNotInformNotificationModel;
import nl.daldevio.android.link.notification.base.NotificationUtil;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.action.DefaultNotificationActionHelper;

public class InformContactsNotificationActionHelper extends DefaultNotificationActionHelper {

    private String TAG = InformContactsNotificationActionHelper.class.getSimpleName();

    @Override
    public String getText(Context context) {
        return context.getString(R.string.notification_action_text_contacts);
    }

    @Override
    public String toString() {
        return "AutoSleepSkipActionHelper{iconResource=" + getActionIconResource() + '}';
    }

    @Override
    public PendingIntent getIntent(NotificationModel notification, Context context, int id) {
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(NotificationActionEnum.InformContactsAction.toString());
        intent.putExtra("notification_manager_id", id);
        intent.putExtras(notification.getNotificationBundle());
        // The notification's id as request code keeps each notification's extras apart from
        // those of another with the same action.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceivePendingIntent(final Context context, final Intent intent, int notificationId) {
        super.onReceivePendingIntent(context, intent, notificationId);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removed before the request is sent, so the notification is gone whatever the outcome; on
        // failure a new error notification takes its place.
        nm.cancel(notificationId);

        String uuid = intent.getStringExtra("id");
        if (uuid != null && uuid.length() > 0) {
            // Sends Forward, where the false-alarm helper sends Cancel. The success listener does
            // nothing further.
            LinkRequestHandler.sendEmergencyContactAction(App.getInstance().getGatewayConnection(), uuid, NotificationEmergencyContactsActionEnum.Forward, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Passes on the original intent, so the error notification carries the same
                    // bundle and its tap can send the request again.
                    createCouldNotInformNotification(context, intent);
                }
            });
        } else {
            // Without an id the contacts can't be informed, so no retry is offered
            createCouldNotInformMissingDataNotification(context, intent);
        }
    }

    private void createCouldNotInformNotification(Context context, Intent intent) {
        // The rebuilt model must be a ReceivedNotificationModel, or this cast throws
        // ClassCastException.
        CouldNotInformNotificationModel couldNotInformNotificationModel = new CouldNotInformNotificationModel((ReceivedNotificationModel) NotificationModel.fromBundle(intent.getExtras()));
        couldNotInformNotificationModel.grabDataFromBundle(intent.getExtras());
        NotificationUtil.createNotification(couldNotInformNotificationModel, context);
    }

    private void createCouldNotInformMissingDataNotification(Context context, Intent intent) {
        // Same steps as createCouldNotInformNotification, but with the no-retry model, whose
        // helper sets no content intent.
        CouldNotInformNoRetryNotificationModel couldNotInformNoRetryNotificationModel = new CouldNotInformNoRetryNotificationModel((ReceivedNotificationModel) NotificationModel.fromBundle(intent.getExtras()));
        couldNotInformNoRetryNotificationModel.grabDataFromBundle(intent.getExtras());
        NotificationUtil.createNotification(couldNotInformNoRetryNotificationModel, context);
    }
}
