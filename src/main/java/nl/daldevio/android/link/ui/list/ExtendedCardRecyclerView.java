/*
 * A RecyclerView that tells an OnItemVisibilityChangeListener which adapter positions scroll into
 * or out of view. Setting a listener installs a fresh ItemVisibilityChecker scroll listener, which
 * compares each span's first and last visible positions with those from the previous scroll
 * callback. The layout manager must already be a StaggeredGridLayoutManager when the listener is
 * set, because the checker captures it once at construction. Clearing removes the checker and the
 * listener together.
 */
package nl.daldevio.android.link.ui.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import it.gmariotti.cardslib.library.recyclerview.view.CardRecyclerView;

public class ExtendedCardRecyclerView extends CardRecyclerView {

    public ExtendedCardRecyclerView(Context context) {
        super(context);
    }

    public ExtendedCardRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedCardRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnItemVisibilityChangeListener onItemVisibilityChangeListener;

    public ItemVisibilityChecker itemVisibilityChecker;

    public void setOnItemVisibilityChangeListener(OnItemVisibilityChangeListener onItemVisibilityChangeListener) {
        // Removing the previous checker keeps only one scroll listener reporting. Each checker
        // also starts with no remembered positions.
        if (itemVisibilityChecker != null) removeOnScrollListener(itemVisibilityChecker);
        itemVisibilityChecker = new ItemVisibilityChecker();
        addOnScrollListener(itemVisibilityChecker);
        this.onItemVisibilityChangeListener = onItemVisibilityChangeListener;
    }

    public OnItemVisibilityChangeListener getOnItemVisibilityChangeListener() {
        return onItemVisibilityChangeListener;
    }

    public void clearOnItemVisibilityChangeListener() {
        this.onItemVisibilityChangeListener = null;
        removeOnScrollListener(itemVisibilityChecker);
        itemVisibilityChecker = null;
    }


    /**
     * Remembers, per span, the visible range seen in the last onScrolled call, and reports the
     * positions that differ between the two ranges.
     */
    private class ItemVisibilityChecker extends RecyclerView.OnScrollListener {
        StaggeredGridLayoutManager layoutManager;
        int[] oldFirstVisibleItem;
        int[] oldLastVisibleItem;

        public ItemVisibilityChecker() {
            // A missing layout manager also fails this check, because instanceof is false for
            // null.
            if (!(getLayoutManager() instanceof StaggeredGridLayoutManager))
                throw new RuntimeException("ExtendedCardRecyclerView needs a StaggeredGridLayoutManager");

            layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            // The old positions are set on the first scroll, with each column treated as empty, so
            // every visible item is reported as entered and none as exited.
            oldFirstVisibleItem = null;
            oldLastVisibleItem = null;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // One slot per span; the layout manager fills each slot with that span's position, or
            // RecyclerView.NO_POSITION.
            int[] firstVisibleItem = new int[layoutManager.getSpanCount()];
            int[] lastVisibleItem = new int[layoutManager.getSpanCount()];

            layoutManager.findFirstVisibleItemPositions(firstVisibleItem);
            layoutManager.findLastVisibleItemPositions(lastVisibleItem);

            if (oldFirstVisibleItem == null) {
                oldFirstVisibleItem = firstVisibleItem.clone();
                oldLastVisibleItem = new int[firstVisibleItem.length];
                // With old last set to first-1, the entering loop reports the whole range. For
                // example, first 4 and last 7 gives an old last of 3, so 4, 5, 6 and 7 are
                // entered. Old first equals first, so nothing exits.
                for (int column = 0; column < firstVisibleItem.length; column++)
                    oldLastVisibleItem[column] = firstVisibleItem[column] - 1;
            }

            // loop over every column
            for (int column = 0; column < firstVisibleItem.length; column++) {

                // Exiting children
                if (firstVisibleItem[column] > oldFirstVisibleItem[column]) {
                    // Scrolling down, old first 2 and new first 4 reports 2 and 3 as exited. The
                    // NO_POSITION check skips -1 when a span had no items before.
                    for (int i = oldFirstVisibleItem[column]; i < firstVisibleItem[column]; i++) {
                        if (i != RecyclerView.NO_POSITION) onItemVisibilityChangeListener.onItemExited(i);
                    }
                }

                // Entering children
                if (firstVisibleItem[column] < oldFirstVisibleItem[column]) {
                    for (int i = firstVisibleItem[column]; i < oldFirstVisibleItem[column]; i++) {
                        if (i != RecyclerView.NO_POSITION) onItemVisibilityChangeListener.onItemEntered(i);
                    }
                }

                // Exiting children
                if (lastVisibleItem[column] < oldLastVisibleItem[column]) {
                    // Scrolling up, old last 9 and new last 7 reports 8 and 9 as exited.
                    for (int i = lastVisibleItem[column] + 1; i <= oldLastVisibleItem[column]; i++) {
                        if (i != RecyclerView.NO_POSITION) onItemVisibilityChangeListener.onItemExited(i);
                    }
                }

                // Entering children
                if (lastVisibleItem[column] > oldLastVisibleItem[column]) {
                    for (int i = oldLastVisibleItem[column] + 1; i <= lastVisibleItem[column]; i++) {
                        if (i != RecyclerView.NO_POSITION) onItemVisibilityChangeListener.onItemEntered(i);
                    }
                }
            }

            // New arrays are made on every call, so keeping these references does not alias the
            // next call's results.
            oldFirstVisibleItem = firstVisibleItem;
            oldLastVisibleItem = lastVisibleItem;
        }
    }


}
