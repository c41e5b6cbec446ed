/*
 * Base model for a push notification that arrives as an Android Bundle. fromBundle works out the
 * notification type from the bundle and asks NotificationTypeMap for the model class registered
 * for that type. It creates that class through its no-argument constructor, then copies the common
 * string fields and the nested "data" bundle into it for each key that is present. The whole
 * source bundle is also kept in notificationBundle, and subclasses add their own fields on top.
 * The copy constructor and the getters hand out the same Bundle objects rather than duplicates.
 */
package nl.daldevio.android.link.library.link.notification.base;

import android.os.Bundle;
import android.util.Log;

import nl.daldevio.android.link.library.link.notification.base.action.category.ActionCategoryEnum;

public abstract class NotificationModel
{
    public static final String MISCELLANEOUS_NOTIFICATIONS_KEY = "miscellaneous_notifications";

    /**
     * Bundle keys for the link identifier and name; fromBundle reads each one only when its key is
     * present, otherwise the field stays null.
     */
    public static final String LINK_ID_BUNDLE_TAG = "link-identifier";
    public static final String LINK_NAME_BUNDLE_TAG = "link-name";

    private static final String TAG = NotificationModel.class.getSimpleName();

    /**
     * Two keys can carry the notification type: "loc-key" is read first, and "localizedKey" is
     * used only when the first one resolves to Unknown.
     */
    public static final String OLD_LOCALIZED_KEY_BUNDLE_TAG = "loc-key";
    public static final String LOCALIZED_KEY_BUNDLE_TAG = "localizedKey";
    public static final String NOTIFICATION_ID_TAG = "id";

    public static final String DATA_BUNDLE_TAG = "data";
    public static final String TITLE_KEY_BUNDLE_TAG = "loc-title-key";
    /**
     * The device key is the first positional localized argument, the same "loc-arg.0" entry that
     * ReceivedNotificationModel.grabDataFromBundle adds as element 0 of its localizedArgs.
     */
    public static final String DEVICE_KEY_BUNDLE_TAG = "loc-arg.0";

    public static final String CATEGORY_BUNDLE_TAG = "category";

    protected NotificationTypeEnum localizedKey;
    protected String id;
    protected String linkId;
    protected String linkName;
    protected String titleKey;
    protected String deviceKey;
    protected String actionKey;
    protected Bundle data;
    protected Bundle notificationBundle;
    /**
     * Defaults to None, so a bundle without a "category" key still leaves a non-null category.
     */
    protected ActionCategoryEnum actionCategoryEnum = ActionCategoryEnum.None;

    public NotificationModel()
    {
    }

    /**
     * Shallow copy: afterwards both models refer to the same data and notificationBundle objects,
     * so a change made to one of those bundles shows through both models.
     */
    public NotificationModel( NotificationModel other )
    {
        this.localizedKey = other.localizedKey;
        this.id = other.id;
        this.linkId = other.linkId;
        this.linkName = other.linkName;
        this.titleKey = other.titleKey;
        this.deviceKey = other.deviceKey;
        this.actionKey = other.actionKey;
        this.data = other.data;
        this.notificationBundle = other.notificationBundle;
        this.actionCategoryEnum = other.actionCategoryEnum;
    }

    public String getId()
    {
        return id;
    }

    public void setId( final String id )
    {
        this.id = id;
    }

    public Bundle getData()
    {
        return this.data;
    }

    public String getLinkId()
    {
        return linkId;
    }

    public void setLinkId( String linkId )
    {
        this.linkId = linkId;
    }

    public void setData( Bundle data )
    {
        this.data = data;
    }

    public NotificationTypeEnum getLocalizedKey()
    {
        return localizedKey;
    }

    public void setLocalizedKey( final NotificationTypeEnum localizedKey )
    {
        this.localizedKey = localizedKey;
    }

    public String getActionKey()
    {
        return actionKey;
    }

    public void setActionKey( final String actionKey )
    {
        this.actionKey = actionKey;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getTitleKey()
    {
        return titleKey;
    }

    public void setTitleKey( final String titleKey )
    {
        this.titleKey = titleKey;
    }

    public String getDeviceKey()
    {
        return deviceKey;
    }

    public void setDeviceKey( final String deviceKey )
    {
        this.deviceKey = deviceKey;
    }

    public ActionCategoryEnum getActionCategoryEnum()
    {
        return actionCategoryEnum;
    }

    public void setActionCategoryEnum( ActionCategoryEnum actionCategoryEnum )
    {
        this.actionCategoryEnum = actionCategoryEnum;
    }

    public Bundle getNotificationBundle()
    {
        return notificationBundle;
    }

    public void setNotificationBundle( Bundle notificationBundle )
    {
        this.notificationBundle = notificationBundle;
    }

    @Override
    public String toString() {
        return "NotificationModel{" +
                "localizedKey=" + localizedKey +
                ", id='" + id + '\'' +
                ", linkId='" + linkId + '\'' +
                ", linkName='" + linkName + '\'' +
                ", titleKey='" + titleKey + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                ", actionKey='" + actionKey + '\'' +
                ", data=" + data +
                ", notificationBundle=" + notificationBundle +
                ", actionCategoryEnum=" + actionCategoryEnum +
                '}';
    }

    /**
     * Builds the model for a received bundle, or returns null after printing a stack trace when
     * the mapped class cannot be instantiated. The bundle must not be null, because it is read
     * straight away.
     */
    public static NotificationModel fromBundle( final Bundle notificationBundle )
    {
        NotificationTypeEnum nte = NotificationTypeEnum.fromString( notificationBundle.getString( OLD_LOCALIZED_KEY_BUNDLE_TAG ) );
        NotificationTypeEnum nteFromLocalizedKey = NotificationTypeEnum.fromString( notificationBundle.getString( LOCALIZED_KEY_BUNDLE_TAG ) );

        // fromString gives Unknown for a missing or unmatched key. For example, a bundle with no
        // "loc-key" but with "localizedKey" set to "geo_welcome" ends up here as
        // CurrentUserIsNowHome.
        if ( nte == null || nte == NotificationTypeEnum.Unknown )
        {
            nte = nteFromLocalizedKey;
        }

        Log.d( TAG, "check typeEnum : " + nte );

        NotificationModel model = null;
        try
        {

            // Unmapped types, Unknown among them, fall back to UnknownNotificationModel. The
            // chosen class needs an accessible no-argument constructor, otherwise newInstance
            // throws one of the exceptions caught below.
            model = NotificationTypeMap.get( nte ).newInstance();
            model.localizedKey = nte;
            // Fields are set directly after construction, so a value assigned by a subclass
            // constructor is replaced only for keys the bundle actually contains.
            model.notificationBundle = notificationBundle;

            if ( notificationBundle.containsKey( NOTIFICATION_ID_TAG ) )
            {
                model.id = notificationBundle.getString( NOTIFICATION_ID_TAG );
            }

            if ( notificationBundle.containsKey( LINK_ID_BUNDLE_TAG ) )
            {
                model.linkId = notificationBundle.getString( LINK_ID_BUNDLE_TAG );
            }

            if ( notificationBundle.containsKey( LINK_NAME_BUNDLE_TAG ) )
            {
                model.linkName = notificationBundle.getString( LINK_NAME_BUNDLE_TAG );
            }

            if ( notificationBundle.containsKey( TITLE_KEY_BUNDLE_TAG ) )
            {
                model.titleKey = notificationBundle.getString( TITLE_KEY_BUNDLE_TAG );
            }

            if ( notificationBundle.containsKey( DEVICE_KEY_BUNDLE_TAG ) )
            {
                model.deviceKey = notificationBundle.getString( DEVICE_KEY_BUNDLE_TAG );
            }

            if ( notificationBundle.containsKey( CATEGORY_BUNDLE_TAG ) )
            {
                // The None default is replaced only when the bundle has a "category" entry.
                model.actionCategoryEnum = ActionCategoryEnum.fromString( notificationBundle.getString( CATEGORY_BUNDLE_TAG ) );
            }

            // This literal is the same key as DATA_BUNDLE_TAG; getBundle returns the nested bundle
            // stored under it.
            if ( notificationBundle.containsKey( "data" ) ) {
                model.data = notificationBundle.getBundle( "data" );
            }

            // Logs every key of the bundle under the ReceivedNotificationModel tag, for debugging
            // only; it does not change the returned model.
            for ( String key : notificationBundle.keySet() )
            {
                Log.d( ReceivedNotificationModel.class.getSimpleName(), key + " is a key in the bundle" );
            }
            Log.d( ReceivedNotificationModel.class.getSimpleName(), "\n" );

        }
        catch ( final InstantiationException e )
        {
            // On either failure model is still null, and that null is what the caller receives.
            e.printStackTrace();
        }
        catch ( final IllegalAccessException e )
        {
            e.printStackTrace();
        }

        return model;
    }
}
