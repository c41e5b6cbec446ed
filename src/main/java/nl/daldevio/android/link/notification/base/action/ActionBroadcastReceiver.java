/*
 * Handles intents from notification action buttons by mapping the intent's action string to a
 * NotificationActionEnum and handing the intent and notification id to the matching registered
 * helper. Separately, four fixed action strings start a dialer, SMS, email or text-share activity
 * with preset content. Every received intent ends by broadcasting ACTION_CLOSE_SYSTEM_DIALOGS,
 * which closes the notification shade.
 */
package nl.daldevio.android.link.notification.base.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.notification.base.NotificationUtil;

public class ActionBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("NotiBroadcastReceiver", "got intent: " + intent.getAction());
    // Helper dispatch runs only when the intent has extras; an intent without any still reaches
    // the fixed-action checks below.
    if(intent.getExtras() != null) {
      // -1 means no notification id was supplied.
      int notificationId = intent.getIntExtra(NotificationUtil.NOTIFICATION_MANAGER_ID, -1);
      NotificationActionEnum key = NotificationActionEnum.fromString(intent.getAction());
      Log.d("NotiBroadcastReceiver", "using key " + key);

      LinkNotificationActionHelper helper = NotificationActionHelpers.getAction(key);
      Log.d("NotiBroadcastReceiver", "using helper " + helper);

      // getAction returns the shared default for an unknown key, and that default's handler does
      // nothing, so it is skipped by comparing with the shared instance.
      if(helper != null && !helper.equals(NotificationActionHelpers.defaultValue)) {
        Log.d("NotiBroadcastReceiver", "using helper " +helper.toString());

        helper.onReceivePendingIntent(context, intent, notificationId);
      }
    }

    // interacted by "call" action press
    if("call".equals(intent.getAction())){
      Intent it = new Intent(Intent.ACTION_DIAL);
      // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an Activity.
      it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      it.setData(Uri.parse("tel:000"));
      context.startActivity(it);
    }
    // interacted by "text" action press
    if("text".equals(intent.getAction())){
      Intent sendIntent = new Intent(Intent.ACTION_VIEW);
      sendIntent.setData(Uri.parse("sms:"));
      sendIntent.putExtra("sms_body", "Mijn huis staat in de fik");
      sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(sendIntent);
    }
    // interacted by "email" action press
    if("email".equals(intent.getAction())){
      Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","contact@mail.example", null));
      sendIntent.putExtra("android.intent.extra.TEXT", "Mijn huis staat in de fik");
      sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(sendIntent);
    }
    // interacted by "whatsapp" action press
    if("whatsapp".equals(intent.getAction())){
      Intent sendIntent = new Intent("android.intent.action.SEND");
      sendIntent.putExtra("android.intent.extra.TEXT", "Mijn huis staat in de fik"); //  message to be shared

      sendIntent.setType("text/plain");
      // setPackage sends the share only to that one package instead of offering a chooser.
      sendIntent.setPackage("com.whatsapp");
      sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(sendIntent);
    }

    // closes the notification panel
    Intent it2 = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    context.sendBroadcast(it2);
  }
}
