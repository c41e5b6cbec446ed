package nl.daldevio.android.link.library.link.notification.base.action;

/**
 * The action a notification button (or a notification tap) sends to ActionBroadcastReceiver. The
 * intent action is the constant's name (toString), and fromString reads it back.
 */
public enum NotificationActionEnum
{
    FalseAlarmAction,
    InformContactsAction,
    MoreInfoAction,
    AutoSleepPostpone,
    AutoSleepSkip,
    SecurityTurnOffAlarm,
    SecurityAlertEmergencyContacts,
    SecuritySomeoneGotHome,

    None;

    /**
     * Matching ignores case. Null or an unmatched action (such as "main") gives None, which has no
     * helper of its own; this method never returns null.
     */
    public static NotificationActionEnum fromString( String action )
    {
        for ( NotificationActionEnum nae : NotificationActionEnum.values() )
        {
            if ( nae.name().equalsIgnoreCase( action ) )
            {
                return nae;
            }
        }

        return NotificationActionEnum.None;
    }
}
