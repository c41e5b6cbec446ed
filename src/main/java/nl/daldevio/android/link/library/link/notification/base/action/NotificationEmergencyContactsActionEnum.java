package nl.daldevio.android.link.library.link.notification.base.action;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * What the Link does with the emergency contacts for an alarm: Forward informs them, Cancel marks
 * the alarm as false. The string, not the constant name, is the wire format.
 */
public enum NotificationEmergencyContactsActionEnum
{
    Forward( "forward" ),
    Cancel( "cancel" );

    private String type;

    NotificationEmergencyContactsActionEnum( String typeName )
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
