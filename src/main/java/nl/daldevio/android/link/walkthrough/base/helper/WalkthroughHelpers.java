/*
 * Static registry mapping walkthrough types to their helpers, built once when the class loads and
 * read by WalkthroughActivity.
 */
package nl.daldevio.android.link.walkthrough.base.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

public final class WalkthroughHelpers {


    protected static WalkthroughHelper defaultValue = new DefaultWalkthroughHelper();

    private static final Map<WalkthroughType, WalkthroughHelper> map;

    static {

        final Map<WalkthroughType, WalkthroughHelper> tmpMap = new HashMap<WalkthroughType, WalkthroughHelper>();

        tmpMap.put(WalkthroughType.EmergencyContacts, new EmergencyWalkthroughHelper());
        tmpMap.put(WalkthroughType.Intro, new IntroWalkthroughHelper());

        // Wrapped read-only, so callers of getHelperMap cannot change the registry.
        map = Collections.unmodifiableMap(tmpMap);
    }

    public static WalkthroughHelper get(Object type) {
        // Null, Default and any other unregistered key, including non-type objects, fall back to
        // defaultValue.
        return map.containsKey(type) ? map.get(type) : defaultValue;
    }


    
    public static Map<WalkthroughType, WalkthroughHelper> getHelperMap() {
		return map;
	}
}
