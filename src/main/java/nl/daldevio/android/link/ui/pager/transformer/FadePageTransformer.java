package nl.daldevio.android.link.ui.pager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cross-fades pages in place instead of sliding them: the page that leaves fades out where it is
 * while the next one fades in over it.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            // Off screen: fully transparent, and back in its own place.
            page.setTranslationX(0f);
            page.setAlpha(0f);
        } else {
            // Cancels the pager's slide, so both pages sit on the same spot while they fade.
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
