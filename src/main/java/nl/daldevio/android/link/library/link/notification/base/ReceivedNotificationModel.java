/*
 * Extends the base notification model with values a received notification can carry: positional
 * localized arguments, the sensor type and id, a sound, a badge count and a room name.
 * grabDataFromBundle fills these fields from a bundle; NotificationModel.fromBundle does not call
 * it and sets only the base fields.
 */
package nl.daldevio.android.link.library.link.notification.base;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public class ReceivedNotificationModel extends NotificationModel
{
    /**
     * Starts empty and is only ever appended to, so calling grabDataFromBundle twice on the same
     * model lists every argument twice.
     */
    private List<String> localizedArgs = new ArrayList<String>();
    private DeviceTypeEnum sensorType;
    private int sensorId;
    private String sound;
    private int badge;
    /**
     * Empty rather than null until a bundle with "room-name" or a call to setRoomName replaces it.
     */
    private String roomName = "";

    public static final String SENSOR_TYPE_BUNDLE_TAG = "device-type";
    public static final String SENSOR_ID_BUNDLE_TAG = "device-id";
    public static final String SOUND_BUNDLE_TAG = "sound";
    public static final String BADGE_BUNDLE_TAG = "badge";
    public static final String LOCALIZED_ARGS_BUNDLE_TAG = "localizedArgs";
    public static final String ROOM_NAME_BUNDLE_TAG = "room-name";
    public static final String ROOM_ID_BUNDLE_TAG = "room-id";

    public ReceivedNotificationModel()
    {
    }

    /**
     * Shallow copy: the localizedArgs list is shared, so arguments added through either model
     * appear in both.
     */
    public ReceivedNotificationModel( final ReceivedNotificationModel other )
    {
        super( other );
        this.localizedArgs = other.localizedArgs;
        this.sensorType = other.sensorType;
        this.sensorId = other.sensorId;
        this.sound = other.sound;
        this.badge = other.badge;
        this.roomName = other.roomName;
    }

    public List<String> getLocalizedArgs()
    {
        return localizedArgs;
    }

    public int getSensorId()
    {
        return sensorId;
    }

    public DeviceTypeEnum getSensorType()
    {
        return sensorType;
    }

    public String getSound()
    {
        return sound;
    }

    public int getBadge()
    {
        return badge;
    }

    public String getRoomName()
    {
        return roomName;
    }

    public void setRoomName( String roomName )
    {
        this.roomName = roomName;
    }

    public void grabDataFromBundle( final Bundle notificationBundle )
    {
        if ( notificationBundle != null )
        {
            for ( String key : notificationBundle.keySet() )
            {
                Log.v( ReceivedNotificationModel.class.getSimpleName(), key + " is a key in the bundle" );
            }

            int index = 0;
            // Reads "loc-arg.0", "loc-arg.1" and so on up to the first missing index. With keys
            // loc-arg.0, loc-arg.1 and loc-arg.3, only two arguments are added, because the
            // missing index 2 ends the loop.
            while ( notificationBundle.containsKey( "loc-arg." + Integer.toString( index ) ) )
            {
                this.localizedArgs.add( notificationBundle.getString( "loc-arg." + Integer.toString( index ) ) );
                index += 1;
            }

            if ( notificationBundle.containsKey( SENSOR_TYPE_BUNDLE_TAG ) )
            {
                this.sensorType = DeviceTypeEnum.fromString( notificationBundle.getString( SENSOR_TYPE_BUNDLE_TAG ) );
            }

            if ( notificationBundle.containsKey( SENSOR_ID_BUNDLE_TAG ) )
            {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric value:
                // "12" gives 12, but "12a" ends the method with sound, badge and room name left
                // unread.
                this.sensorId = Integer.parseInt( notificationBundle.getString( SENSOR_ID_BUNDLE_TAG ) );
            }

            if ( notificationBundle.containsKey( SOUND_BUNDLE_TAG ) )
            {
                this.sound = notificationBundle.getString( SOUND_BUNDLE_TAG );
            }

            if ( notificationBundle.containsKey( BADGE_BUNDLE_TAG ) )
            {
                // Parsed the same way as the sensor id; without the key the badge stays 0.
                this.badge = Integer.parseInt( notificationBundle.getString( BADGE_BUNDLE_TAG ) );
            }

            if ( notificationBundle.containsKey( ROOM_NAME_BUNDLE_TAG ) )
            {
                this.roomName = notificationBundle.getString( ROOM_NAME_BUNDLE_TAG );
            }
        }
    }

    @Override
    public String toString()
    {
        return "ReceivedNotificationModel{" +
                "localizedArgs=" + localizedArgs +
                ", sensorType=" + sensorType +
                ", sensorId=" + sensorId +
                ", sound='" + sound + '\'' +
                ", badge=" + badge +
                ", roomName='" + roomName + '\'' +
                super.toString() +
                '}';
    }
}
