package nl.daldevio.android.link.card.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a gap of the given size in dp between the cards of a grid: half of it on every side of
 * each card, so neighbouring cards are the full gap apart and the outer cards half of it from the
 * edge.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public SpacesItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, view.getResources().getDisplayMetrics());
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
