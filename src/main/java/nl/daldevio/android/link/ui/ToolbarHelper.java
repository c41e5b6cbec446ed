package nl.daldevio.android.link.ui;

import android.support.v7.widget.Toolbar;

/**
 * Sets the title of a screen's toolbar. A missing toolbar (a layout without R.id.toolbar) is
 * skipped.
 */
public class ToolbarHelper {

    public static void setTitle(Toolbar toolbar, int titleResource) {
        if (toolbar != null) {
            toolbar.setTitle(titleResource);
        }
    }

    public static void setTitle(Toolbar toolbar, String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
