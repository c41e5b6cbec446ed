package nl.daldevio.android.link.ui.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that the user can only swipe while it is enabled. setEnabled(false) switches swiping
 * off; setCurrentItem and fake drags still move the pages, and the pages' own views still get
 * their touches.
 */
public class EnablingViewPager extends ViewPager {

    public EnablingViewPager(Context context) {
        super(context);
    }

    public EnablingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set-up hook for subclasses, whose constructors call it after super(...). Nothing is needed
     * here.
     */
    protected void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnabled() && super.onTouchEvent(ev);
    }
}
