/*
 * Helper for the Intro walkthrough, giving five pages in order; WalkthroughActivity shows its
 * header only for this type.
 */
package nl.daldevio.android.link.walkthrough.base.helper;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

public class IntroWalkthroughHelper extends DefaultWalkthroughHelper {

    public IntroWalkthroughHelper() {
        super();
    }

    @Override
    public List<Integer> getPageLayouts() {
        // Pages are appended in display order to the base's fresh empty list; the list size, here
        // 5, is the page count, and the next button hides on index 4.
        List<Integer> returnObject = super.getPageLayouts();
        returnObject.add(R.layout.walkthrough_intro_1);
        returnObject.add(R.layout.walkthrough_intro_2);
        returnObject.add(R.layout.walkthrough_intro_3);
        returnObject.add(R.layout.walkthrough_intro_4);
        returnObject.add(R.layout.walkthrough_intro_5);
        return returnObject;
    }

    @Override
    public WalkthroughType walkthroughType() {
        return WalkthroughType.Intro;
    }

    @Override
    public int getTitleResource() {
        return R.string.unknown;
    }


}
