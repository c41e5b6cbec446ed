package nl.daldevio.android.link.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.main.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the settings and user tabs and the screens they open, for the settings,
 * user, walkthrough and header tests: the app started signed in, a tab picked, the screens it
 * opens followed, the app's dialogs answered, and the clock moved on for its delayed steps.
 */
public final class SettingsScreens {

    private SettingsScreens() {
    }

    private static CoreSyncService sync;

    /** The launcher started with the stored session, its tabs shown and synced once. */
    public static MainActivity signedInMain() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 10000);
        sync = Host.createServiceIfBound(CoreSyncService.class);
        waitFor(() -> App.getInstance().getCoreLinkData() != null && App.getInstance().getCoreLinkData().getUser() != null, 10000);
        return main;
    }

    /**
     * Stops the sync that signedInMain started, as the main screen's end does on a phone. Its task
     * loops on the app's one AsyncTask thread, where the next boot check would wait behind it.
     */
    public static void stopSync() {
        if (sync != null) {
            sync.stopService(new Intent(App.getInstance(), CoreSyncService.class));
            sync = null;
        }
    }

    /** Taps the tab of the page. */
    public static void openTab(MainActivity main, int page) {
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(page).select();
        advance(500);
    }

    /** Builds the screen that the activity started, as Android would, and lets it load. */
    public static <T extends Activity> T next(Activity from) {
        T next = Host.startNext(from);
        if (next == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        advance(400);
        return next;
    }

    /** Moves the main looper's clock on, running what the app posted with a delay. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper with its clock moving while requests answer, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Condition not met within " + timeoutMillis + " ms");
                }
                advance(20);
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app's dialog that is showing now, or null. */
    public static MaterialDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    /** Waits for a dialog of the app with this button and taps it. */
    public static void answer(final DialogAction action) {
        waitFor(() -> shownDialog() != null && shownDialog().getActionButton(action).getVisibility() == View.VISIBLE, 10000);
        shownDialog().getActionButton(action).performClick();
        advance(100);
    }
}
