/*
 * Base helper with no pages, the Default type and a placeholder title; WalkthroughHelpers returns
 * it for types without their own helper.
 */
package nl.daldevio.android.link.walkthrough.base.helper;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

public class DefaultWalkthroughHelper implements WalkthroughHelper {

    public static String DEFAULT_WALKTHROUGH_KEY = "default";

    public DefaultWalkthroughHelper() {
    }

    @Override
    public List<Integer> getPageLayouts() {
        // Returns a new list on every call, so subclasses can append their pages to it without
        // changing later results.
        return new ArrayList<Integer>();
    }

    @Override
    public WalkthroughType walkthroughType() {
        return WalkthroughType.Default;
    }

    @Override
    public int getTitleResource() {
        return R.string.unknown;

    }

}
