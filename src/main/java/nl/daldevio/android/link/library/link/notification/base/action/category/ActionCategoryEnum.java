package nl.daldevio.android.link.library.link.notification.base.action.category;

import nl.daldevio.android.link.library.link.notification.base.action.NotificationActionEnum;

/**
 * The "category" of a push decides which action buttons its notification gets. The string, not
 * the constant name, is what the push carries.
 */
public enum ActionCategoryEnum
{
    /**
     * Smoke or water alarm: mark it as false, or inform the emergency contacts.
     */
    Alarm( "alarm", NotificationActionEnum.FalseAlarmAction, NotificationActionEnum.InformContactsAction ),
    MoreInfo( "more_info", NotificationActionEnum.MoreInfoAction ),
    AutoSleep( "auto_sleep", NotificationActionEnum.AutoSleepPostpone, NotificationActionEnum.AutoSleepSkip ),
    Security( "security", NotificationActionEnum.SecurityTurnOffAlarm, NotificationActionEnum.SecurityAlertEmergencyContacts, NotificationActionEnum.SecuritySomeoneGotHome ),

    None( "none" );

    private String type;
    private NotificationActionEnum[] actions;

    ActionCategoryEnum( String typeName, NotificationActionEnum... actions )
    {
        this.type = typeName;
        this.actions = actions;
    }

    /**
     * Matching ignores case. Null or unmatched input gives None; this method never returns null.
     */
    public static ActionCategoryEnum fromString( String type )
    {
        for ( ActionCategoryEnum ace : ActionCategoryEnum.values() )
        {
            if ( ace.getType().equalsIgnoreCase( type ) )
            {
                return ace;
            }
        }

        return ActionCategoryEnum.None;
    }

    public String getType()
    {
        return type;
    }

    /**
     * The buttons in display order; empty for None.
     */
    public NotificationActionEnum[] getActions()
    {
        return actions.clone();
    }
}
