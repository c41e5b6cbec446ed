package nl.daldevio.android.link.support;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.robolectric.Robolectric;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.main.MainActivity;

import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;

/**
 * The home settings screen as a user reaches it (launcher, synced once, the gear on the home tab),
 * for the help contacts and integrations tests; and the end of the sync the launcher started, so
 * that its task does not hold the app's task queue in the next test.
 */
public final class HomeSettingsScreens {

    private static CoreSyncService sync;

    private HomeSettingsScreens() {
    }

    /** The launcher started with the stored session and synced once, then its home settings. */
    public static Activity open() {
        MainActivity main = main();
        main.findViewById(R.id.homeSettingsButton).performClick();
        return next(main);
    }

    /** The launcher started with the stored session, its tabs shown and synced once. */
    public static MainActivity main() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 20000);
        sync = Host.createServiceIfBound(CoreSyncService.class);
        waitFor(() -> App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getUser() != null, 20000);
        return main;
    }

    /** Stops the sync task of the last open(), as unbinding the service does. */
    public static void stopSync() {
        if (sync != null) {
            sync.stopService(new Intent(sync, CoreSyncService.class));
            sync = null;
        }
    }
}
