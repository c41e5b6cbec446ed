/*
 * Registry from each NotificationActionEnum to the helper that builds and handles its button. It
 * is filled once in a static block and then wrapped read-only. Lookups fall back to a shared
 * default instance instead of null, so createNotification can use the result without a null check.
 * ActionBroadcastReceiver recognises an unknown key by comparing the result with that instance.
 */
package nl.daldevio.android.link.notification.base.action;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;
import nl.daldevio.android.link.notification.alarm.actions.FalseAlarmNotificationActionHelper;
import nl.daldevio.android.link.notification.alarm.actions.InformContactsNotificationActionHelper;
import nl.daldevio.android.link.notification.automation.autosleep.action.AutoSleepPostponeActionHelper;
import nl.daldevio.android.link.notification.automation.autosleep.action.AutoSleepSkipActionHelper;
import nl.daldevio.android.link.notification.base.DataMoreInfoNotificationHelper;
import nl.daldevio.android.link.notification.security.action.SecurityAlertEmergencyContactsActionHelper;
import nl.daldevio.android.link.notification.security.action.SecuritySomeoneGotHomeActionHelper;
import nl.daldevio.android.link.notification.security.action.SecurityTurnOffAlarmActionHelper;

public final class NotificationActionHelpers {
  /**
   * Declared with the raw type so it fits any model type; because it is one shared instance,
   * callers can recognise it with equals.
   */
  public static final LinkNotificationActionHelper defaultValue = new DefaultNotificationActionHelper();
  private static final Map<NotificationActionEnum, LinkNotificationActionHelper> map;

  static {
    // Filled in a local HashMap and published only after wrapping, so the field never exposes a
    // mutable map; a new action type needs a put here.
    Map<NotificationActionEnum, LinkNotificationActionHelper> temp = new HashMap<>();

    //notification helpers
    temp.put(NotificationActionEnum.FalseAlarmAction, new FalseAlarmNotificationActionHelper());
    temp.put(NotificationActionEnum.InformContactsAction, new InformContactsNotificationActionHelper());
    temp.put(NotificationActionEnum.MoreInfoAction, new DataMoreInfoNotificationHelper<>());

    temp.put(NotificationActionEnum.AutoSleepPostpone, new AutoSleepPostponeActionHelper<>());
    temp.put(NotificationActionEnum.AutoSleepSkip, new AutoSleepSkipActionHelper());

    temp.put(NotificationActionEnum.SecurityTurnOffAlarm, new SecurityTurnOffAlarmActionHelper<>());
    temp.put(NotificationActionEnum.SecurityAlertEmergencyContacts, new SecurityAlertEmergencyContactsActionHelper<>());
    temp.put(NotificationActionEnum.SecuritySomeoneGotHome, new SecuritySomeoneGotHomeActionHelper<>());

    map = Collections.unmodifiableMap(temp);
  }

  /**
   * A null key or a key with no entry returns defaultValue. For example,
   * NotificationActionEnum.None is not registered here, so it yields the default helper.
   */
  public static LinkNotificationActionHelper getAction(NotificationActionEnum key) {
    LinkNotificationActionHelper toReturn = defaultValue;
    if(map.containsKey(key))
      toReturn = map.get(key);

    return toReturn;
  }

  /**
   * The set is a read-only view of the registered keys only; keys that resolve to the default are
   * not in it.
   */
  public static Set<NotificationActionEnum> getKeySet() {
    return map.keySet();
  }

}
