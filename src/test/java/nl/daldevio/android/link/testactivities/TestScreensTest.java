/*
 * Robolectric tests of the two developer screens, TestActivityA and TestActivityB, each launched
 * by the intent helper with a boolean extra. With the extra true, back finishes the screen with
 * RESULT_CANCELED and a result intent that carries the flag back. With it false, back finishes
 * with no result intent. The online check follows the ConnectivityManager's active network.
 */
package nl.daldevio.android.link.testactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S21: the two developer test screens check the network and, when asked to, end on back as
 * cancelled and hand the flag back.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    /**
     * Both screens get the extra under TestActivityA's key; the B half of the first test reads it
     * back under TestActivityB.ARG_BACK_FINISH.
     */
    private static Intent intent(Class<? extends Activity> screen, boolean backFinish) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(TestActivityA.ARG_BACK_FINISH, backFinish);
    }

    @Test
    public void backOnEitherScreenEndsItCancelledWithTheFlag() {
        TestActivityA a = Robolectric.buildActivity(TestActivityA.class, intent(TestActivityA.class, true)).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // The default is false, so this passes only if the screen really put the flag into its
        // result.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(TestActivityA.ARG_BACK_FINISH, false));

        TestActivityB b = Robolectric.buildActivity(TestActivityB.class, intent(TestActivityB.class, true)).setup().get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
        assertTrue(shadowOf(b).getResultIntent().getBooleanExtra(TestActivityB.ARG_BACK_FINISH, false));
    }

    @Test
    public void withoutTheFlagBackClosesAsUsualAndTheScreenKnowsWhenItIsOffline() {
        TestActivityA a = Robolectric.buildActivity(TestActivityA.class, intent(TestActivityA.class, false)).setup().get();
        // The test expects the emulated environment to start with an active network, so the screen
        // first reports online.
        assertTrue(a.checkOnlineStatus());
        // Clearing the active network makes checkOnlineStatus return false on the next call.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(a.checkOnlineStatus());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        // A null result intent shows that no result data was set on the plain back path.
        assertEquals(null, shadowOf(a).getResultIntent());
    }
}
