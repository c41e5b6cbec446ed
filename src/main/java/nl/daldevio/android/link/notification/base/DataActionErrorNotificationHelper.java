/*
 * Error variant of the more-info helper. Its action button uses the info icon instead of a
 * transparent one, it reports false for showing in the app, and it keeps extra text shown.
 */
package nl.daldevio.android.link.notification.base;

import nl.daldevio.android.link.library.link.notification.base.ReceivedNotificationModel;

public abstract class DataActionErrorNotificationHelper<T extends  ReceivedNotificationModel> extends DataMoreInfoNotificationHelper<T> {

    @Override
    public int getActionIconResource() {
        return nl.daldevio.android.link.R.drawable.ic_info_tab_active;
    }

    @Override
    public boolean showNotificationInApp() {
        return false;
    }

    @Override
    public boolean showMoreText() {
        return true;
    }
}
