/*
 * A ViewPager whose page-change scrolls all last a configurable time, 800 ms by default. init uses
 * reflection to replace ViewPager's private mScroller with a ViewPagerScroller, which discards the
 * duration ViewPager asks for and uses mScrollDuration instead. Over-scroll effects are also
 * turned off.
 */
package nl.daldevio.android.link.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * This viewpager is extended so that the movement duration can be set.
 */
public class EnablingCustomDurationViewPager extends EnablingViewPager {
    /**
     * Read at the start of every scroll, so a new value applies to the next page change without
     * reinstalling the scroller.
     */
    private int mScrollDuration = 800;

    public EnablingCustomDurationViewPager(Context context) {
        super(context);
        init();
    }

    public EnablingCustomDurationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void init() {
        super.init();

        // replace the scroller of the viewpager so the scroll duration can be controlled
        Field scroller;
        try {
            // If the field is absent, the exception is only printed and ViewPager keeps its own
            // scroller, so mScrollDuration then has no effect.
            scroller = ViewPager.class.getDeclaredField("mScroller");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            scroller = null;
        }
        if (scroller != null) {
            scroller.setAccessible(true);

            // An inner, non-static class, so it reads this pager's current mScrollDuration.
            ViewPagerScroller scrollerInstance = new ViewPagerScroller(getContext());
            try {
                scroller.set(this, scrollerInstance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public int getScrollDuration() {
        return mScrollDuration;
    }

    public void setScrollDuration(int scrollDuration) {
        this.mScrollDuration = scrollDuration;
    }

    public class ViewPagerScroller extends Scroller {
        public ViewPagerScroller(Context context) {
            super(context);
        }

        public ViewPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is ignored in favour of the pager-wide value.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }

        @Override public void startScroll(int startX, int startY, int dx, int dy) {
            // Without this override, this overload would use Scroller's built-in default duration.
            super.startScroll(startX, startY, dx, dy, mScrollDuration);
        }
    }
}
