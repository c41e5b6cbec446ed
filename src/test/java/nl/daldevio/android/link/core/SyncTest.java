/*
 * Checks that the dashboard follows changes made on the gateway through the sync service. The test
 * starts the main activity, waits until a service connection has been bound, and takes the
 * CoreSyncService that Host creates for that binding. It waits for the door sensor summary,
 * changes the gateway's preset, and waits until the away title appears. tearDown unbinds the
 * service, when one was created, before closing the standIns.
 */
package nl.daldevio.android.link.core;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.support.ShadowSleepingSystemClock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * S10: the sync service the launcher binds keeps the dashboard in step with the Link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class SyncTest {

    private StandIns standIns;
    private CoreSyncService sync;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        if (sync != null) {
            // The service is unbound only when the test got one, so a test that failed before the
            // binding still closes the standIns.
            sync.onUnbind(new Intent(RuntimeEnvironment.getApplication(), CoreSyncService.class));
        }
        standIns.close();
    }

    @Test
    public void dashboardFollowsTheLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls for up to 15000 ms until the application has at least one bound service
        // connection.
        Host.idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty(), 15000);
        // Fails early with a named message when no CoreSyncService was created for the binding.
        sync = Host.createServiceIfBound(CoreSyncService.class);
        assertNotNull("sync service bound", sync);

        final View screen = main.getWindow().getDecorView();
        final String away = Screens.string(R.string.preset_away_title);
        // The door contact summary shows that a first sync has reached the screen, so the away
        // title must not show yet.
        Host.idleUntil(() -> Screens.shows(screen, Screens.string(R.string.card_door_contact_status_all_sensors_closed)), 15000);
        assertFalse(Screens.shows(screen, away));

        // Someone else switches the Link to away; the next sync rounds bring it to the screen.
        standIns.gateway.setPreset("away");
        // Only later sync rounds can bring the new preset in; the test allows 10000 ms for that.
        Host.idleUntil(() -> Screens.shows(screen, away), 10000);
        assertNotNull(nl.daldevio.android.link.application.App.getInstance().getCoreLinkData());
    }
}
