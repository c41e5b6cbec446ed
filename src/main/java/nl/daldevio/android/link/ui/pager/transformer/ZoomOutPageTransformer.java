package nl.daldevio.android.link.ui.pager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade while they slide away from the centre, and grow back while they slide in.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1f || position > 1f) {
            // Off screen.
            page.setAlpha(0f);
            return;
        }

        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        float scaleFactor = Math.max(MIN_SCALE, 1f - Math.abs(position));
        float verticalMargin = pageHeight * (1f - scaleFactor) / 2f;
        float horizontalMargin = pageWidth * (1f - scaleFactor) / 2f;

        // Keeps the shrunken page next to the centre page instead of leaving a gap.
        if (position < 0) {
            page.setTranslationX(horizontalMargin - verticalMargin / 2f);
        } else {
            page.setTranslationX(-horizontalMargin + verticalMargin / 2f);
        }

        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);

        // The alpha follows the scale: 1 at full size, MIN_ALPHA at MIN_SCALE.
        page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1f - MIN_SCALE) * (1f - MIN_ALPHA));
    }
}
