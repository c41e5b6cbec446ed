/*
 * Helper for the EmergencyContacts walkthrough, giving three pages in order, built by appending to
 * the fresh list from the base class.
 */
package nl.daldevio.android.link.walkthrough.base.helper;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

public class EmergencyWalkthroughHelper extends DefaultWalkthroughHelper {
    public EmergencyWalkthroughHelper() {
        super();
    }

    @Override
    public List<Integer> getPageLayouts() {
        // Each call gets a new empty list from the base, so calling twice still gives three pages,
        // not six.
        List<Integer> returnObject = super.getPageLayouts();
        returnObject.add(R.layout.walkthrough_emergency_contacts_1);
        returnObject.add(R.layout.walkthrough_emergency_contacts_2);
        returnObject.add(R.layout.walkthrough_emergency_contacts_3);
        return returnObject;
    }

    @Override
    public WalkthroughType walkthroughType() {
        return WalkthroughType.EmergencyContacts;
    }

    @Override
    public int getTitleResource() {
        return R.string.unknown;
    }

}
