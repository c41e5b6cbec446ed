/*
 * Robolectric tests of the walkthrough tour screen, reached from a row on the main screen's
 * settings tab, from the help action of the help contacts screen, and from the setup flow's
 * result; a fourth test starts it with no type. Each test gets a new StandIns in setUp, and
 * tearDown calls SettingsScreens.stopSync before closing it. The first two follow the app's own
 * clicks from MainActivity and check the tour's pages, button visibility and finish result. The
 * setup test feeds a result back to MainActivity and checks the started tour intent and the
 * seen-tours setting.
 */
package nl.daldevio.android.link.walkthrough;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.contacts.overview.HelpContactsActivity;
import nl.daldevio.android.link.home.settings.HomeSettingsActivity;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

import static nl.daldevio.android.link.support.SettingsScreens.advance;
import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.openTab;
import static nl.daldevio.android.link.support.SettingsScreens.signedInMain;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S11: the intro tour from the settings tab and after setup, and the emergency-contacts tour from
 * the help contacts screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest {
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        SettingsScreens.stopSync();
        standIns.close();
    }

    @Test
    public void introTourFromTheSettingsTabPagesToTheEndAndCloses() {
        standIns.signedIn();
        MainActivity main = signedInMain();
        openTab(main, MainActivity.PAGE_SETTINGS);

        main.findViewById(R.id.introWalkthroughRow).performClick();
        WalkthroughActivity tour = next(main);

        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        // The intro tour has five pages, indexes 0 to 4; on the first page the header is shown and
        // the flip button is hidden.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.walkThroughHeader).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.flipButton).getVisibility());
        // Each right-button press must move exactly one page: after the first press and
        // advance(500) the pager is on 1, and after the fourth it is on 4, the last page.
        for (int page = 1; page < 5; page++) {
            tour.findViewById(R.id.rightButton).performClick();
            advance(500);
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page the right button is gone and the flip button takes its place.
        assertEquals(View.GONE, tour.findViewById(R.id.rightButton).getVisibility());
        assertEquals(View.VISIBLE, tour.findViewById(R.id.flipButton).getVisibility());

        tour.findViewById(R.id.closeButton).performClick();
        assertTrue(tour.isFinishing());
        // Closing must finish with WALKTHROUGH_DONE_RESULT and hand the tour type back under
        // WALKTHROUGH_TO_OPEN_KEY in the result intent.
        assertEquals(WalkthroughActivity.WALKTHROUGH_DONE_RESULT, shadowOf(tour).getResultCode());
        assertEquals(WalkthroughType.Intro, shadowOf(tour).getResultIntent().getSerializableExtra(WalkthroughActivity.WALKTHROUGH_TO_OPEN_KEY));
    }

    @Test
    public void emergencyContactsTourFromTheHelpContactsScreen() {
        standIns.signedIn();
        MainActivity main = signedInMain();
        // The click waits until the home settings button is visible, with a limit of 10000 given
        // to waitFor.
        waitFor(() -> main.findViewById(R.id.homeSettingsButton).getVisibility() == View.VISIBLE, 10000);
        main.findViewById(R.id.homeSettingsButton).performClick();
        HomeSettingsActivity homeSettings = next(main);
        waitFor(() -> homeSettings.findViewById(R.id.helpContactsRow) != null, 5000);
        homeSettings.findViewById(R.id.helpContactsRow).performClick();
        HelpContactsActivity contacts = next(homeSettings);

        Toolbar toolbar = (Toolbar) contacts.findViewById(R.id.toolbar);
        // The help tour is opened by performing the toolbar menu's action_help item directly, not
        // by clicking a view.
        toolbar.getMenu().performIdentifierAction(R.id.action_help, 0);
        WalkthroughActivity tour = next(contacts);

        assertEquals(WalkthroughType.EmergencyContacts, tour.getIntent().getSerializableExtra(WalkthroughActivity.WALKTHROUGH_TO_OPEN_KEY));
        // This tour has three pages and, unlike the intro, no visible header; the back press alone
        // must finish it.
        assertEquals(3, ((ViewPager) tour.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotEquals(View.VISIBLE, tour.findViewById(R.id.walkThroughHeader).getVisibility());
        tour.onBackPressed();
        assertTrue(tour.isFinishing());
    }

    @Test
    public void setupEndingWithTheTourOpensItAndMarksItSeen() {
        // With no signedIn call, MainActivity is expected to start SetupFlowActivity for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 10000);
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SetupFlowActivity.class.getName(), setup.getComponent().getClassName());
        // The intro must not count as seen yet, so the checks after the result show that handling
        // the result marked it.
        assertTrue(!WalkthroughUtil.hasWalkthroughBeenSeen(WalkthroughType.Intro));

        // RESULT_OK with START_INTRO_WALKTHROUGH true must make MainActivity start the intro tour
        // and record it as seen, both through WalkthroughUtil and in the settings' seen set under
        // its string type.
        Intent result = new Intent().putExtra(SetupFlowActivity.START_INTRO_WALKTHROUGH, true);
        shadowOf(main).receiveResult(setup, Activity.RESULT_OK, result);

        Intent tour = shadowOf(main).getNextStartedActivity();
        assertEquals(WalkthroughActivity.class.getName(), tour.getComponent().getClassName());
        assertEquals(WalkthroughType.Intro, tour.getSerializableExtra(WalkthroughActivity.WALKTHROUGH_TO_OPEN_KEY));
        assertTrue(WalkthroughUtil.hasWalkthroughBeenSeen(WalkthroughType.Intro));
        assertTrue(App.getInstance().getSettings().getSeenWalkthroughs().contains(WalkthroughType.Intro.getStringType()));
    }

    @Test
    public void aTourStartedWithoutItsTypeClosesWithTheDoneResult() {
        // The intent carries no WALKTHROUGH_TO_OPEN_KEY extra; the tour must finish during setup
        // with the done result.
        WalkthroughActivity tour = Robolectric.buildActivity(WalkthroughActivity.class,
                new Intent(App.getInstance(), WalkthroughActivity.class)).setup().get();
        assertTrue(tour.isFinishing());
        assertEquals(WalkthroughActivity.WALKTHROUGH_DONE_RESULT, shadowOf(tour).getResultCode());
    }
}
