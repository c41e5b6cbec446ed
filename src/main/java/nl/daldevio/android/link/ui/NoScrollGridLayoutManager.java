package nl.daldevio.android.link.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Vertical GridLayoutManager that never scrolls vertically; the grid lays out all its rows and
 * the screen around it does the scrolling.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
