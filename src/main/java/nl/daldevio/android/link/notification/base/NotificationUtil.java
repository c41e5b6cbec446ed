/*
 * Turns a NotificationModel into a posted Android notification and, when the type asks for it,
 * mirrors it as a dialog inside the running app; it also registers this device as a notification
 * receiver with the gateway. createNotification looks up a NotificationHelper by the model's
 * localized key and a NotificationChannelHelper by that helper's channel. From them it builds the
 * title, text, icon, sound, vibration, tap intent and action buttons, posts the notification, and
 * may then call sendAppWideAlertNotification with the same id. That id ties the status-bar entry
 * to the dialog, because every dialog button and cancel path cancels the notification by it.
 * Gateway state is read through App's singleton, both for registration and for the current-link
 * check.
 */
package nl.daldevio.android.link.notification.base;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Random;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.notification.base.NotificationModel;
import nl.daldevio.android.link.library.link.notification.base.NotificationTypeEnum;
import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.library.link.notification.base.action.category.ActionCategoryEnum;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.notification.base.action.LinkNotificationActionHelper;
import nl.daldevio.android.link.notification.base.action.NotificationActionHelpers;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelper;
import nl.daldevio.android.link.notification.base.channels.NotificationChannelHelpers;
import nl.daldevio.android.link.notification.base.gcm.RegistrationIntentService;

public class NotificationUtil {
  public static final String TAG = NotificationUtil.class.getSimpleName();
  /**
   * Boolean extra set only on the tap intent built for the three security alarm types, so
   * MainActivity can tell it was opened from such a notification.
   */
  public static final String NOTIFICATION_ON_CLICK_KEY = "notification_on_click";
  /**
   * Extra that carries the model's own id on that same tap intent, separate from the
   * NotificationManager id.
   */
  public static final String NOTIFICATION_GET_ID_KEY = "notification_get_id_key";
  /**
   * ActionBroadcastReceiver reads the notification id under this name, getting -1 when the extra
   * is absent.
   */
  public static final String NOTIFICATION_MANAGER_ID = "notification_manager_id";

  /**
   * Passes -1, the marker that the three-argument overload replaces with a random id.
   */
  public static void createNotification(NotificationModel notification, Context context) {
    createNotification(notification, context, -1);
  }

  /**
   * Builds and posts one notification under notificationId. Passing an id already in use replaces
   * the notification shown under it, because NotificationManager.notify keys on the id. Any
   * exception thrown before notify means nothing is posted, and every exception ends in the log
   * below instead of reaching the caller.
   */
  public static void createNotification(NotificationModel notification, Context context, int notificationId) {
    // nextInt(65000) gives an id from 0 to 64999, so the -1 marker itself is never used as an id.
    if(notificationId == -1) notificationId  = new Random().nextInt(65000);

    try {
      //get all the information from the model/helpers.
      NotificationHelper helper = NotificationHelpers.get(notification.getLocalizedKey());
      // The channel lookup goes through the notification helper's channel, so both lookups depend
      // on the model's localized key alone.
      NotificationChannelHelper channelHelper = NotificationChannelHelpers.get(helper.getNotificationChannel());

      // Icon and accent colour come from the type helper, while priority comes from the channel
      // helper.
      int iconRes = helper.getIconResource();
      int prio = channelHelper.getPriority();
      int accentColor = helper.getAccentColor(context);
      Uri sound = null;
      long[] pattern = null;
      // Sound and vibration stay null unless the channel declares custom ones; null values are
      // never passed to the builder.
      if (channelHelper.hasCustomSound()) sound = channelHelper.getSound(context);
      if (channelHelper.hasCustomVibration()) {
        pattern = channelHelper.getVibratePattern();
      }


      // key may be null, which the alarm check below guards against before calling equals.
      NotificationTypeEnum key = notification.getLocalizedKey();
      String title;
      String text;

      //build the default information
      if(helper instanceof DataNotificationHelper) {
        title = ((DataNotificationHelper) helper).getTitle(notification, context);
        text = ((DataNotificationHelper) helper).getText(notification, context);
      }
      else {
        title = helper.getTitle(context);
        text = helper.getText(context);
      }

      //create builder
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
              .setChannelId(helper.getNotificationChannel().getId())
              .setSmallIcon(iconRes)
              .setColor(accentColor)
              .setContentTitle(title)
              .setContentText(text)
              .setPriority(prio)
              .setAutoCancel(true);

      // With showMoreText the same text is also given to BigTextStyle, so the expanded
      // notification shows all of it.
      if(helper.showMoreText())
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

      if(pattern != null) builder.setVibrate(pattern);

      if(sound != null) builder.setSound(sound);

      PendingIntent contentIntent = null;
      //When the user wants to dismiss the alarm, but not through the notification,
      // the user can click the notification and go to the app (MainActivity) instead.
      if(key != null && (key.equals(NotificationTypeEnum.SecurityAlarmAway) || key.equals(NotificationTypeEnum.SecurityAlarmSleep) || key.equals(NotificationTypeEnum.SecurityAlarmHoliday)) ) {
        // For these three types the tap opens MainActivity with both extras. Using notificationId
        // as the request code with FLAG_UPDATE_CURRENT gives each notification its own
        // PendingIntent, and reposting under the same id updates its extras.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(NOTIFICATION_ON_CLICK_KEY, true);
        intent.putExtra(NOTIFICATION_GET_ID_KEY, notification.getId());

        helper.getContentIntent(notification, context, notificationId);
        contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      else {
        // Other types use whatever the helper returns; a null result leaves the notification with
        // no tap action.
        contentIntent = helper.getContentIntent(notification, context, notificationId);
      }

      if(contentIntent != null) {
        builder.setContentIntent(contentIntent);
      }


      //get actions
      ActionCategoryEnum category = notification.getActionCategoryEnum();
      // Each action type of the model's category becomes one button, in the category's order; a
      // null or empty category adds none.
      if(category != null) {
        NotificationActionEnum[] actionTypes = category.getActions();

        if (actionTypes != null && actionTypes.length > 0) {
          LinkNotificationActionHelper actionHelper;

          for(NotificationActionEnum actionType : actionTypes) {
            // getAction never returns null: a type with no registered helper gets the shared
            // default, whose text is empty and whose intent is null.
            actionHelper = NotificationActionHelpers.getAction(actionType);
            //add actions
            builder.addAction(new NotificationCompat.Action(actionHelper.getActionIconResource(), actionHelper.getText(context), actionHelper.getIntent(notification, context, notificationId)));
          }
        }
      }

      Notification noti = builder.build();
      if(noti != null) {
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Issues the notification.
        mNotifyMgr.notify(notificationId, noti);
        // The in-app dialog is shown only after the system notification is posted, because the
        // dialog's buttons cancel it by notificationId.
        if(helper.showNotificationInApp()) {
          sendAppWideAlertNotification(mNotifyMgr, notificationId, title, text, notification.getLinkId());
        }
      }
    }
    catch (Exception e) {
      // Any failure in the lookups, the builder or the dialog call ends here as a log entry.
      Log.e(TAG, "error creating notification", e);
    }
  }

  /**
   * Sends the current token from RegistrationIntentService, the app's persistent id and the device
   * model, with the fixed label "Link", to the gateway as a notification receiver. The outcome
   * reaches local listeners as a "RECEIVER_REGISTRATION" broadcast whose "result" extra is "OK" or
   * "ERROR". With no gateway connection nothing is sent and no broadcast goes out.
   */
  public static void registerForNotifications() {
    String token = RegistrationIntentService.getCurrentToken();
    String id = App.getInstance().getPersistentId();
    String model = Build.MODEL;

    if(App.getInstance().getGatewayConnection() != null) {
      LinkRequestHandler.updateNotificationReceiver(App.getInstance().getGatewayConnection(), model, token, id, "Link", new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                  Log.d(TAG, "Successfully registered for notifications on the Link");

                  Intent intent = new Intent("RECEIVER_REGISTRATION");
                  intent.putExtra("result", "OK");
                  LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }
              }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  Log.e(TAG, "Failed to register for notifications on the Link");

                  // Let's see what happended
                  if (error.networkResponse == null) {
                    Log.e(TAG, "An unknown error occured while trying to add this device as receiver");
                  } else if (error.networkResponse.statusCode == 409) {
                    Log.e(TAG, "This device was already registered as notification receiver");
                  } else if (error.networkResponse.statusCode == 503) {
                    Log.e(TAG, "The device was offline while trying to register as notification receiver");
                  } else {
                    Log.d(TAG, "An error occured while trying to add this device as receiver");
                  }

                  Intent intent = new Intent("RECEIVER_REGISTRATION");
                  intent.putExtra("result", "ERROR");
                  LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                  error.printStackTrace();
                }
              }
      );
    } else {
      Log.e(TAG, "Abandoning notification registrations as not gatewayConnection has been set");
    }
  }

  /**
   * True only when linkId is non-null and equals the identifier of the current gateway connection;
   * a missing connection or identifier gives false.
   */
  static final boolean isCurrentLink(String linkId) {
    return (linkId != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getIdentifier() != null && App.getInstance().getGatewayConnection().getIdentifier().equals(linkId));
  }

  /**
   * Shows the notification's title and text as a non-cancelable dialog over the activity App
   * reports as current. Nothing is shown when there is no current activity, when it is finishing
   * or has no window, or when no account credentials are stored. Every button and the cancel
   * listener cancel the system notification with the same id, so dismissing the dialog also clears
   * the status-bar entry.
   */
  public static void sendAppWideAlertNotification(NotificationManager notificationManager, int id, String title, String text, final String linkId) {
    if(App.getInstance() != null && App.getInstance().getCurrentActivity() != null) {
      Activity context = App.getInstance().getCurrentActivity();

      // Worked out before posting to the main thread; the runnables use the captured values.
      boolean isCurrentLink = isCurrentLink(linkId);
      boolean skipDialog = false;
      if ((context.isFinishing() || context.getWindow() == null)|| !App.getInstance().getSettings().hasAccountCredentials()) {
        skipDialog = true;
      }

      if(!skipDialog) {
        //make showing it from a main thread
        if (isCurrentLink) {
          // The dialog must be built on the main looper, since this method is reached from
          // createNotification on whatever thread that runs on.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                       new MaterialDialog.Builder(context)
                                                               .theme(Theme.DARK)
                                                               .backgroundColor(context.getResources().getColor(R.color.dialogBackgroundColor))
                                                               .title(title)
                                                               .content(text)
                                                               .cancelable(false)
                                                               .alwaysCallSingleChoiceCallback()
                                                               .positiveText(R.string.dialog_ok)
                                                               .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                 @Override
                                                                 public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                   // A null notificationManager only means the dialog
                                                                   // closes without cancelling anything.
                                                                   if (notificationManager != null)
                                                                     notificationManager.cancel(id);
                                                                 }
                                                               })
                                                               .cancelListener(new DialogInterface.OnCancelListener() {
                                                                 @Override
                                                                 public void onCancel(DialogInterface dialog) {
                                                                   if (notificationManager != null)
                                                                     notificationManager.cancel(id);
                                                                 }
                                                               })
                                                               .show();
                                                     }
                                                   }
          );
        } else {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

              new MaterialDialog.Builder(context)
                      .theme(Theme.DARK)
                      .backgroundColor(context.getResources().getColor(R.color.dialogBackgroundColor))
                      .title(title)
                      .content(text)
                      .cancelable(false)
                      .alwaysCallSingleChoiceCallback()
                      .positiveText(R.string.dialog_ok)
                      .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                          if (notificationManager != null) notificationManager.cancel(id);
                        }
                      })
                      .negativeText(R.string.dialog_to_link)
                      .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                          // The notification is cancelled before goToLink runs, so the status-bar
                          // entry is gone whichever link the app moves to.
                          if (notificationManager != null) notificationManager.cancel(id);
                          MainActivity.goToLink(context, linkId);
                        }
                      })
                      .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                          if (notificationManager != null) notificationManager.cancel(id);
                        }
                      })
                      .show();
            }
          });
        }
      }
    }
  }
}
