package nl.daldevio.android.link.library.link.notification.security.action;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The answer to a security alarm that the notification buttons send to the Link. The string, not
 * the constant name, is the wire format.
 */
public enum NotificationSecurityActionEnum
{
    TurnOffAlarm( "turn_off_alarm" ),
    SomeoneGotHome( "someone_got_home" ),
    AlertEmergencyContacts( "alert_emergency_contacts" );

    private String type;

    NotificationSecurityActionEnum( String typeName )
    {
        type = typeName;
    }

    /**
     * Jackson writes the string, not the constant name, into a request body.
     */
    @JsonValue
    final String type()
    {
        return type;
    }

    public String getType()
    {
        return type;
    }
}
