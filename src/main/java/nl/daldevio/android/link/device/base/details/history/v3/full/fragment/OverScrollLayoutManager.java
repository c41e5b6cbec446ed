/*
 * Reports, after each vertical scroll, whether the list ran past its top or bottom edge.
 * scrollVerticallyBy lets LinearLayoutManager scroll as usual. It then compares the distance asked
 * for with the distance actually moved and tells the registered OnOverScroll listener which case
 * happened. With no listener set it behaves like a plain LinearLayoutManager.
 */
package nl.daldevio.android.link.device.base.details.history.v3.full.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class OverScrollLayoutManager extends LinearLayoutManager {

    private OnOverScroll onOverScroll;


    public OverScrollLayoutManager(Context context) {
        super(context);
    }

    public OverScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public OverScrollLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // This is the part of dy the list could not use. Example: dy 30 with 10 pixels scrolled
        // leaves 20, a downward over-scroll. dy -25 with nothing scrolled leaves -25, an upward
        // one. Equal values give 0, a normal scroll.
        int overScroll = dy - scrolled;
        if(onOverScroll != null) {
            if(overScroll > 0) {
                onOverScroll.onOverScrollDown();
            } else if(overScroll < 0) {
                onOverScroll.onOverScrollUp();
            } else {
                onOverScroll.onNormalScroll();
            }
        }
        return scrolled;
    }

    public OnOverScroll getOnOverScroll() {
        return onOverScroll;
    }

    public void setOnOverScroll(OnOverScroll onOverScroll) {
        this.onOverScroll = onOverScroll;
    }

    public interface OnOverScroll {
        void onOverScrollDown();
        void onOverScrollUp();
        void onNormalScroll();
    }


}
