/*
 * Covers the account screen of the settings tab: the e-mail and current Link it shows, switching
 * to a second Link of the same account, the one-Link case, and logging out from the account screen
 * or from the Link choice the main screen asks for at start. openAccount is the shared entry point
 * for most tests. assertLoggedOut reads a fresh ApplicationSettings from the default shared
 * preferences, so it checks what was persisted, together with the in-memory connection being null.
 */
package nl.daldevio.android.link.settings;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.SettingsScreens.answer;
import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.openTab;
import static nl.daldevio.android.link.support.SettingsScreens.signedInMain;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S15 the account details and switching to another Link of the account, S16 logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandIns standIns;
    /**
     * Only the switching test sets cabin; tearDown stops it when present.
     */
    private GatewayStandIn cabin;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        SettingsScreens.stopSync();
        if (cabin != null) {
            cabin.stop();
        }
        standIns.close();
    }

    /**
     * Opens the settings tab, taps the account row and waits until loadingLayout exists and is
     * GONE, so callers can read the account fields at once.
     */
    private SettingsAccountActivity openAccount(MainActivity main) {
        openTab(main, MainActivity.PAGE_SETTINGS);
        main.findViewById(R.id.settingsAccountLayout).performClick();
        final SettingsAccountActivity account = next(main);
        waitFor(() -> account.findViewById(R.id.loadingLayout) != null
                && account.findViewById(R.id.loadingLayout).getVisibility() == View.GONE, 10000);
        return account;
    }

    @Test
    public void switchingToTheSecondLinkOfTheAccountRestartsOnIt() {
        // A second gateway, LINK-0002, is registered in the cloud under the account's e-mail with
        // its own base URL and given the account's user, so the selection list shows two Links.
        cabin = GatewayStandIn.start("LINK-0002", true);
        standIns.cloud.addLink(cabin.getIdentifier(), "Cabin", "LINK-CODE-2", StandIns.EMAIL, cabin.getBaseUrl());
        cabin.addUser(StandIns.EMAIL, StandIns.NAME);
        MainActivity main = signedInMain();

        SettingsAccountActivity account = openAccount(main);
        assertEquals(StandIns.EMAIL, ((TextView) account.findViewById(R.id.settingsAccountValue)).getText().toString());
        assertEquals(standIns.gateway.getIdentifier(), ((TextView) account.findViewById(R.id.linkValue)).getText().toString());
        // With two Links the row is clickable; withOneLinkTheLinkRowOffersNoSwitch checks the
        // opposite.
        assertTrue(account.findViewById(R.id.changeLinkButtonRow).isClickable());

        account.findViewById(R.id.changeLinkButtonRow).performClick();
        // The switch goes through a confirmation dialog before the selection screen starts.
        answer(DialogAction.POSITIVE);
        final SettingsSelectLinkActivity select = next(account);
        final RecyclerView links = (RecyclerView) select.findViewById(R.id.linkList);
        waitFor(() -> links.getChildCount() == 2, 10000);
        // Rows are matched by the identifier text they show, so the cabin row is clicked whatever
        // its position.
        for (int i = 0; i < links.getChildCount(); i++) {
            if (Screens.shows(links.getChildAt(i), cabin.getIdentifier())) {
                links.getChildAt(i).performClick();
            }
        }

        // The click finishes the selection at once, and the chosen identifier and base URL are
        // already in the app's settings.
        assertTrue(select.isFinishing());
        ApplicationSettings settings = App.getInstance().getSettings();
        assertEquals(cabin.getIdentifier(), settings.getGatewayIdentifier());
        assertEquals(cabin.getBaseUrl(), settings.getEndPoint());

        // finishAffinity ends the old main screen, which stops its sync.
        SettingsScreens.stopSync();
        MainActivity restarted = next(select);
        waitFor(() -> ((ViewPager) restarted.findViewById(R.id.pager)).getAdapter() != null, 10000);
        assertTrue(App.getInstance().getGatewayConnection().hasValidHandshake());
        assertEquals(cabin.getIdentifier(), App.getInstance().getGatewayConnection().getIdentifier());
        // stored() rereads the preferences, so this shows the new identifier was persisted, not
        // just held in memory.
        assertEquals(cabin.getIdentifier(), stored().getGatewayIdentifier());
        // The restarted main screen opens nothing further, such as the setup flow or a Link
        // choice.
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }

    @Test
    public void withOneLinkTheLinkRowOffersNoSwitch() {
        SettingsAccountActivity account = openAccount(signedInMain());

        // With only one Link the row takes no clicks and its arrow is hidden.
        assertFalse(account.findViewById(R.id.changeLinkButtonRow).isClickable());
        assertEquals(View.GONE, account.findViewById(R.id.rightArrow).getVisibility());
    }

    @Test
    public void loggingOutClearsTheSessionKeepsTheCloudAndReturnsToSetup() {
        SettingsAccountActivity account = openAccount(signedInMain());

        account.findViewById(R.id.logoutButton).performClick();
        answer(DialogAction.POSITIVE);

        assertLoggedOut();
        // The main screen below is started anew (CLEAR_TOP); the old one ends with its sync.
        SettingsScreens.stopSync();
        MainActivity main = next(account);
        // peek leaves the started intent in the queue, so the get call below still finds it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 10000);
        assertEquals(SetupFlowActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void backingOutOfTheLinkSelectionThatTheStartAsksForOffersToLogOut() {
        // An account without a chosen Link, as when the stored Link was left.
        App.getInstance().setGatewayConnection(new GatewayConnection(StandIns.EMAIL,
                App.getInstance().getSettings().getHashedPassword(), null, null, null, null));
        // The connection set above has the e-mail and stored password hash with every other
        // argument null, so the new main screen has no Link and starts the selection for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 10000);
        SettingsSelectLinkActivity select = next(main);
        // The flag marks a selection opened by the main screen, the case in which back offers
        // logging out.
        assertTrue(select.fromMainActivity);

        select.onBackPressed();
        // Back alone does not finish the screen; it waits for the answer to the logout dialog.
        assertFalse(select.isFinishing());
        answer(DialogAction.POSITIVE);

        assertLoggedOut();
        // After logging out, the selection starts MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    /** What a restart of the app would read from the stored settings. */
    private static ApplicationSettings stored() {
        return new ApplicationSettings(PreferenceManager.getDefaultSharedPreferences(App.getInstance()));
    }

    private void assertLoggedOut() {
        assertNull(App.getInstance().getGatewayConnection());
        ApplicationSettings settings = stored();
        assertNull(settings.getHashedPassword());
        assertNull(settings.getGatewayIdentifier());
        assertTrue(settings.isUserLoggedOut());
        // The cloud URL stays stored after logout while the password hash and Link are cleared.
        assertEquals(standIns.cloud.getBaseUrl(), settings.getCloudUrl());
    }
}
