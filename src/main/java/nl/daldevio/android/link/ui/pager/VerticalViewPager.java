package nl.daldevio.android.link.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * This viewpager will implement a viewpager which is rotated by 90-degrees.
 */
public class VerticalViewPager extends EnablingViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void init() {
        // Passing true makes ViewPager draw pages in reverse order.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * handy code to swap x and y coordinates by dividing with width and height of this view and change x to y and y to x.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Maps the touch point across by its relative position. For example, in a 1080x1920 view,
        // (540,480) becomes (270,960), and swapping again gives back (540,480). A zero width or
        // height gives NaN or infinity.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        // The event is changed in place, so callers must swap it back.
        ev.setLocation(newX, newY);

        Log.d("VerticalViewPager", "touch event");

        return ev;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame
        return handled;
    }

    /**
     * this transformer makes the pages slide vertically instead of horizontally
     */
    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override public void transformPage(View view, float position) {

            // position is the page's offset from the current page in page widths. -1 is one page
            // before.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]

                view.setAlpha(1);

                // Counteract the default slide transition
                view.setTranslationX(view.getWidth() * -position);

                //set Y position to swipe in from top
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
