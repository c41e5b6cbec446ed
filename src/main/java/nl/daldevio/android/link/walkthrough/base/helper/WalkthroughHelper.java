package nl.daldevio.android.link.walkthrough.base.helper;

import java.util.List;

import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

/**
 * One walkthrough: its page layouts in display order, its type, and a title resource.
 */
public interface WalkthroughHelper {
    /**
     * @return a list of layout resource ids for this walkthrough
     */
    public List<Integer> getPageLayouts();

    /**
     * @return the type of this walkthrough
     */
    public WalkthroughType walkthroughType();


    public int getTitleResource();


}
