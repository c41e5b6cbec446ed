/*
 * Launches WalkthroughActivity for a given type and records the type's string form in the app's
 * seen-walkthrough settings, which hasWalkthroughBeenSeen queries. The type is marked seen and
 * settings are stored as soon as the activity is started, not when the walkthrough ends.
 */
package nl.daldevio.android.link.walkthrough;

import android.app.Activity;
import android.content.Intent;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

public class WalkthroughUtil {

    public static void openWalkthrough(Activity from, WalkthroughType type) {
        Intent intent = new Intent(from, WalkthroughActivity.class);
        // The type travels as a Serializable extra and is read back by the activity's onCreate.
        intent.putExtra(WalkthroughActivity.WALKTHROUGH_TO_OPEN_KEY, type);
        from.startActivity(intent);
        hasWalkthroughBeenSeen(type);
        App.getInstance().getSettings().getSeenWalkthroughs().add(type.getStringType());
        App.getInstance().getSettings().storeSettings();
    }

    public static boolean hasWalkthroughBeenSeen(WalkthroughType type) {
        return App.getInstance().getSettings().getSeenWalkthroughs().contains(type.getStringType());
    }
}
