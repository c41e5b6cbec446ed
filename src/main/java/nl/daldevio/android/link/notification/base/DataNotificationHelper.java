/*
 * Base for helpers whose title and text depend on the notification payload. The payload-taking
 * getTitle and getText fall back to the context-only versions, so subclasses that format from the
 * payload override them.
 */
package nl.daldevio.android.link.notification.base;

import android.content.Context;

import nl.daldevio.android.link.library.link.notification.base.NotificationModel;

public abstract class DataNotificationHelper<R extends NotificationModel>  extends BaseNotificationHelper<R> {

    public DataNotificationHelper() {}

    @Override
    public int getTextResource() {
        return -1;
    }

    @Override
    public int getTitleResource() {
        return -1;
    }

    public String getTitle(R notification, Context context) {
        return getTitle(context);
    }

    public String getText(R notification, Context context) {
        return getText(context);
    }

}
