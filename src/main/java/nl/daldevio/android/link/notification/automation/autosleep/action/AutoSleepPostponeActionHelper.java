/*
 * Handles the postpone button on an auto sleep notification. getIntent builds a broadcast to
 * ActionBroadcastReceiver that carries the action name, the notification id and the model's
 * bundle. When that broadcast arrives, onReceivePendingIntent dismisses the notification, sends a
 * Postpone request over the gateway connection and, on failure, posts an error notification. The
 * error offers a retry unless the intent carries SHOULD_BE_LAST_REQUEST. The retry notification's
 * own tap intent sets that flag, so a failed retry ends with a no-retry notice rather than another
 * retry.
 */
package nl.daldevio.android.link.notification.automation.autosleep.action;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.notification.autosleep.PostponeErrorNoRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.autosleep.PostponeErrorRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.autosleep.action.NotificationAutoSleepActionEnum;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.notification.base.NotificationUtil;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.action.DefaultNotificationActionHelper;

@SuppressWarnings("unchecked")
public class AutoSleepPostponeActionHelper<T extends NotificationModel> extends DefaultNotificationActionHelper<T> {
    private static final String TAG = "AutoSleepPostponeActionHelper";

    @Override public String getText(Context context) {return context.getString(R.string.notification_auto_sleep_action_postpone);}

    @Override
    public String toString() { return "FalseAlarmNotificationActionHelper{" + "iconResource=" + getActionIconResource() + '}'; }

    /**
     * The notification's id as request code gives each notification's postpone intent its own
     * PendingIntent, so each delivers its own notification id and bundle.
     */
    @Override public PendingIntent getIntent(T model, Context context, int id) {
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(getNotificationActionType().toString());
        // The id travels under the key notification_manager_id, which the retry error helpers also
        // use, so every intent that reaches this action carries it the same way.
        intent.putExtra("notification_manager_id", id);
        intent.putExtras(model.getNotificationBundle());
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and action. A notification posted again under the same id therefore carries
        // its latest bundle.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The notification is cancelled by the given id before any request goes out. Its outcome
     * arrives later in the Volley listeners, which is why the intent and context are final.
     */
    @Override public void onReceivePendingIntent(final Context context, final Intent intent, int id) {
        super.onReceivePendingIntent(context, intent, id);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);

        // The automation id is read from the extras that getIntent copied from the model bundle.
        // It is only checked for presence here and is not passed to the request.
        String automationId = intent.getStringExtra("id");
        if (automationId != null && automationId.length() > 0) {
            // A successful reply needs nothing more, because the notification has already been
            // cancelled.
            LinkRequestHandler.doAutoSleepAction(App.getInstance().getGatewayConnection(), NotificationAutoSleepActionEnum.Postpone, new Response.Listener() {
                @Override public void onResponse(Object response) {}
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    // Only a response with HTTP status 428 is dropped without a message. A null
                    // error or a missing network response counts as a failure. Example: status 500
                    // on a first tap posts the retry notification; status 428 posts nothing.
                    if (error == null || error.networkResponse == null || error.networkResponse.statusCode != 428) {
                        // The flag is read from SkipActionHelper's constant because the postpone
                        // and skip retry notifications share that key. Only its presence is
                        // tested, so a second failure posts the no-retry notice.
                        if (intent.hasExtra(AutoSleepSkipActionHelper.SHOULD_BE_LAST_REQUEST)) {
                            createCouldNotPostponeNoRetryNotification(context, intent);
                        } else {
                            createCouldNotPostponeNotification(context, intent);
                        }
                    }
                }
            });
        } else {
            // With no automation id, no request is sent and the user gets the no-retry error at
            // once.
            createCouldNotPostponeNoRetryNotification(context, intent);
        }

    }

    @Override public NotificationActionEnum getNotificationActionType() { return NotificationActionEnum.AutoSleepPostpone; }

    /**
     * Rebuilds the received notification from the intent extras and wraps it in the retry error
     * model. It then copies the rest of the bundle into that model and posts it. The cast needs
     * the extras to describe a ReceivedNotificationModel.
     */
    private void createCouldNotPostponeNotification(final Context context, final Intent intent) {
        PostponeErrorRetryNotificationModel errorModel = new PostponeErrorRetryNotificationModel((ReceivedNotificationModel) NotificationModel.fromBundle(intent.getExtras()));
        errorModel.grabDataFromBundle(intent.getExtras());
        NotificationUtil.createNotification(errorModel, context);
    }

    /**
     * Takes the same steps with the no-retry model. It is used when the automation id is missing
     * or when a retry that carried SHOULD_BE_LAST_REQUEST fails again.
     */
    private void createCouldNotPostponeNoRetryNotification(final Context context, final Intent intent) {
        PostponeErrorNoRetryNotificationModel errorModel = new PostponeErrorNoRetryNotificationModel((ReceivedNotificationModel) NotificationModel.fromBundle(intent.getExtras()));
        errorModel.grabDataFromBundle(intent.getExtras());
        NotificationUtil.createNotification(errorModel, context);
    }
}
