/*
 * Gives ViewPager paging a card-flip look. Each page is held in place by cancelling its scroll
 * offset, shrunk and turned about its vertical axis by its distance from center, and hidden beyond
 * half a page, so the two pages swap visibly at the midpoint of the swipe.
 */
package nl.daldevio.android.link.ui.pager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardFlipTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        // The value is 1 at center and 0 one page away; for example, position 0.25 gives 0.75,
        // which setSize uses as the scale and setRotation as the angle factor.
        float alpha = 1f - Math.abs(position);

        page.setCameraDistance(12000);

        setVisibility(page, position);

        setTranslation(page);

        setSize(page, position, alpha);

        setRotation(page, position, alpha);

    }

    private void setVisibility(View page, float position) {

        if (position < 0.5 && position > -0.5) {

            page.setVisibility(View.VISIBLE);

        } else {

            page.setVisibility(View.INVISIBLE);

        }

    }

    private void setTranslation(View page) {

        // Scroll minus left cancels the pager's scrolling, so every page is drawn at the visible
        // spot.
        final float translate = ((ViewPager) page.getParent()).getScrollX() - page.getLeft();

        page.setTranslationX(translate);

    }

    private void setSize(View page, float position, float alpha) {

        if (position != 0 && position != 1) {

            page.setScaleX(alpha);

        } else {

            page.setScaleX(1);

        }

        if (position != 0 && position != 1) {

            page.setScaleY(alpha);

        } else {

            page.setScaleY(1);

        }

    }

    private void setRotation(View page, float position, float alpha) {


        if (position > 0) {
            // At position 0.25 this gives -180 × 1.75 = -315 degrees; at position 0 the else
            // branch gives 360, a full turn, so the centered page faces front.
            page.setRotationY(-180f * (alpha + 1f));
        } else {
            page.setRotationY(180f * (alpha + 1f));
        }


    }
}
