package nl.daldevio.android.link.library.link.notification.autosleep.action;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * What to do with an announced auto-sleep: Postpone it, or Cancel it (the "skip" button). The
 * string, not the constant name, is the wire format.
 */
public enum NotificationAutoSleepActionEnum
{
    Postpone( "postpone" ),
    Cancel( "cancel" );

    private String type;

    NotificationAutoSleepActionEnum( String typeName )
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
