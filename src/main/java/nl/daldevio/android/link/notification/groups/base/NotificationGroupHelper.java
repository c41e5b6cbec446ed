package nl.daldevio.android.link.notification.groups.base;

import android.content.Context;

/**
 * Subclasses supply only the group type and the title resource; the id comes from the type, so two
 * helpers with the same type share one id.
 */
public abstract class NotificationGroupHelper {
    /**
     * get the enum for this group helper
     * @return the enum
     */
    public abstract NotificationGroupTypeEnum getGroupType();

    /**
     * create a group id (is just the groupType id)
     * @return the new group id
     */
    public String getId() {
        return getGroupType().getId();
    }

    /**
     * get the resource for title
     * @return the resource string
     */
    public abstract int getNameResource();

    /**
     * get the user visible name of the notification group
     * @return the name, or null when no context is given
     */
    String getName(Context context){
        // A null context yields null instead of throwing, so callers must handle a missing name.
        if(context != null) {
            return context.getString(getNameResource());
        } else {
            return null;
        }
    }

}
