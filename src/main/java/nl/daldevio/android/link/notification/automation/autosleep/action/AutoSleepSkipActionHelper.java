/*
 * Handles the skip button on an auto sleep notification, following the same steps as the postpone
 * helper. It sends the Cancel auto sleep action instead of Postpone and posts the skip error
 * notifications on failure. The class also declares SHOULD_BE_LAST_REQUEST. Both retry
 * notification helpers set that flag on their tap intents, and both action helpers check it to
 * choose between the retry and no-retry error.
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
import nl.daldevio.android.link.library.link.notification.autosleep.SkipErrorNoRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.autosleep.SkipErrorRetryNotificationModel;
import nl.daldevio.android.link.library.link.notification.autosleep.action.NotificationAutoSleepActionEnum;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.notification.base.NotificationUtil;
import nl.daldevio.android.link.notification.base.action.ActionBroadcastReceiver;
import nl.daldevio.android.link.notification.base.action.DefaultNotificationActionHelper;

public class AutoSleepSkipActionHelper extends DefaultNotificationActionHelper {
    /**
     * The extra key marks an intent as the final attempt. Only the presence of the key is checked,
     * never its value.
     */
    public static final String SHOULD_BE_LAST_REQUEST = "SHOULD_BE_LAST_REQUEST";
    private String TAG = AutoSleepSkipActionHelper.class.getSimpleName();

    @Override public String getText(Context context) {return context.getString(R.string.notification_auto_sleep_action_skip);}


    @Override
    public String toString() { return "AutoSleepSkipActionHelper{" + "iconResource=" + getActionIconResource() + '}'; }

    /**
     * The notification's id as request code gives each notification's skip intent its own
     * PendingIntent, with its own id and bundle.
     */
    @Override public PendingIntent getIntent(NotificationModel model, Context context, int id) {
        Intent intent = new Intent(context, ActionBroadcastReceiver.class);
        intent.setAction(getNotificationActionType().toString());
        // Same key as the postpone helper and the retry notifications, so the id arrives the same
        // way whichever intent fires.
        intent.putExtra("notification_manager_id", id);
        intent.putExtras(model.getNotificationBundle());
        // The request code is the notification id. FLAG_UPDATE_CURRENT then refreshes the extras
        // of an existing PendingIntent with this id and action instead of keeping the old bundle.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The notification is cancelled by id before the request is sent. Only the error listener
     * posts anything afterwards.
     */
    @Override public void onReceivePendingIntent(final Context context, final Intent intent, int id) {
        super.onReceivePendingIntent(context, intent, id);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);

        // An id that is null or empty skips the request and posts the no-retry error directly. A
        // present id is checked only, not sent.
        String automationId = intent.getStringExtra("id");
        if (automationId != null && automationId.length() > 0) {
            // Skipping sends the Cancel value of the auto sleep action enum. There is no separate
            // skip request.
            LinkRequestHandler.doAutoSleepAction(App.getInstance().getGatewayConnection(), NotificationAutoSleepActionEnum.Cancel, new Response.Listener() {
                @Override public void onResponse(Object response) {}
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    // HTTP 428 is dropped without a message, while a null error or a missing
                    // network response counts as a failure. Example: a timeout on the first tap
                    // posts the retry notification.
                    if (error == null || error.networkResponse == null || error.networkResponse.statusCode != 428) {
                        // A retry notification tap sets this flag, so a failure there posts the
                        // no-retry error and does not offer another retry.
                        if (intent.hasExtra(SHOULD_BE_LAST_REQUEST)) {
                            createCouldNotSkipNoRetryNotification(context, intent);
                        } else {
                            createCouldNotSkipNotification(context, intent);
                        }
                    }
                }
            });
        } else {
            createCouldNotSkipNoRetryNotification(context, intent);
        }

    }

    @Override public NotificationActionEnum getNotificationActionType() { return NotificationActionEnum.AutoSleepSkip; }

    /**
     * Restores the received model from the extras and wraps it in the retry error model. It copies
     * the remaining bundle data and posts it. The cast needs the extras to describe a
     * ReceivedNotificationModel.
     */
    private void createCouldNotSkipNotification(final Context context, final Intent intent) {
        SkipErrorRetryNotificationModel errorModel = new SkipErrorRetryNotificationModel((ReceivedNotificationModel) NotificationModel.fromBundle(intent.getExtras()));
        errorModel.grabDataFromBundle(intent.getExtras());
        NotificationUtil.createNotification(errorModel, context);
    }

    /**
     * Takes the same steps with the no-retry model, used for a missing automation id or a failed
     * final attempt.
     */
    private void createCouldNotSkipNoRetryNotification(final Context context, final Intent intent) {
        SkipErrorNoRetryNotificationModel errorModel = new SkipErrorNoRetryNotificationModel((ReceivedNotificationModel) NotificationModel.fromBundle(intent.getExtras()));
        errorModel.grabDataFromBundle(intent.getExtras());
        NotificationUtil.createNotification(errorModel, context);
    }
}
