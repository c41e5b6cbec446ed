/*
 * Each test prepares one starting state: a stored session, a session without a Link endpoint, no
 * account, an account with no chosen Link, or no network. It then launches MainActivity and checks
 * which branch of the boot check it ends in. launch builds and sets up the activity and passes
 * 1000 of time through Host. untilStarted then waits until any one of the possible outcomes is
 * visible: a started activity, a dialog, or the tab pager's adapter. StandIns is started before
 * each test and closed after it.
 */
package nl.daldevio.android.link.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.settings.SettingsSelectLinkActivity;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentStart;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.SetupFlow;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S01: the launcher's boot check and where each of its branches leads.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    /**
     * Recreated for every test in setUp and closed in tearDown.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    private static MainActivity launch() {
        // setup() drives the activity through create, start and resume before any time is passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.passTime(1000);
        return main;
    }

    private static void untilStarted(final MainActivity main) {
        // One wait serves every branch because any outcome ends it. peekNextStartedActivity leaves
        // the intent queued, so tests can still take it with getNextStartedActivity afterwards.
        // The wait is limited to 10000.
        SetupFlow.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null || !SetupFlow.dialogTexts().isEmpty()
                        || ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null;
            }
        }, 10000);
    }

    @Test
    public void storedSessionOpensTheTabsAndStartsSyncing() {
        // Gives the launcher a complete stored session to find.
        standIns.signedIn();
        MainActivity main = launch();
        untilStarted(main);

        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertNotNull("tabs shown", pager.getAdapter());
        // The pager shows four tabs.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(App.getInstance().getGatewayConnection().hasValidHandshake());
        // Returns the service only if the activity bound it, so a null result means syncing never
        // started.
        CoreSyncService sync = Host.createServiceIfBound(CoreSyncService.class);
        assertNotNull("sync service bound", sync);
        // Unbound as when the screen goes: its sync loop would hold the task pool of later tests.
        sync.onUnbind(new Intent(main, CoreSyncService.class));
    }

    @Test
    public void sessionWithoutEndpointFindsItInTheAccount() {
        // The settings hold the user, hash and Link identifier but no endpoint. The connection is
        // also built with null for the name and the endpoint.
        String hash = standIns.addAccountWithLink();
        ApplicationSettings settings = App.getInstance().getSettings();
        settings.setUsername(StandIns.EMAIL);
        settings.setHashedPassword(hash);
        settings.setGatewayIdentifier(standIns.gateway.getIdentifier());
        // Stored before launch so the boot check reads these values.
        settings.storeSettings();
        App.getInstance().setGatewayConnection(new GatewayConnection(StandIns.EMAIL, hash,
                standIns.gateway.getIdentifier(), null, null, null));

        MainActivity main = launch();
        untilStarted(main);

        assertNotNull("tabs shown", ((ViewPager) main.findViewById(R.id.pager)).getAdapter());
        // After boot, the endpoint and the Link name must have been filled in from the account's
        // list: the gateway's base URL and LINK_NAME.
        assertEquals(standIns.gateway.getBaseUrl(), App.getInstance().getSettings().getEndPoint());
        assertEquals(StandIns.LINK_NAME, App.getInstance().getSettings().getGatewayName());
    }

    @Test
    public void noAccountOpensTheSetupFlow() {
        // No account was added and nothing was stored, so the boot check is expected to start the
        // setup flow.
        MainActivity main = launch();
        untilStarted(main);

        SetupFlowActivity setup = Host.startNext(main);
        assertNotNull("setup flow opened", setup);
        // Time passes before the page is read, so that the setup flow has settled on its first
        // page.
        Host.passTime(700);
        assertTrue(SetupFlow.page(setup) instanceof SetupFlowFragmentStart);
    }

    @Test
    public void accountWithoutChosenLinkOpensLinkSelection() {
        String hash = standIns.addAccountWithLink();
        ApplicationSettings settings = App.getInstance().getSettings();
        settings.setUsername(StandIns.EMAIL);
        settings.setHashedPassword(hash);
        settings.storeSettings();
        // The identifier is null, so there is an account but no chosen Link.
        App.getInstance().setGatewayConnection(new GatewayConnection(StandIns.EMAIL, hash, null, null, null, null));

        MainActivity main = launch();
        untilStarted(main);

        // getNextStartedActivity takes the queued intent that untilStarted only peeked at.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("an activity opened", next);
        assertEquals(SettingsSelectLinkActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to false here, so the assertion fails if the launcher did not set it.
        assertTrue(next.getBooleanExtra(SettingsSelectLinkActivity.SHOULD_LOG_OUT_ON_BACK, false));
    }

    @Test
    public void offlineShowsTheConnectionDialog() {
        standIns.signedIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the boot check must stop at the connection dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = launch();
        untilStarted(main);

        assertTrue(SetupFlow.dialogTexts().contains(main.getString(R.string.dialog_internet_connection_error)));
        // The adapter stays null, so the tabs were not shown.
        assertEquals(null, ((ViewPager) main.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void backOnlineFromThePhoneSettingsTheAppBoots() {
        standIns.signedIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored after the trip to the phone's
        // settings.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The controller is kept so the activity's lifecycle can be driven by hand later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        Host.passTime(1000);
        untilStarted(main);

        // The dialog's "settings" opens the phone's settings; the network is turned on there and
        // the user comes back to the app.
        SettingsScreens.answer(DialogAction.NEUTRAL);
        // Taking the intent confirms that the neutral button started the phone's settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The network is restored only between stop and restart. This way the check run on return
        // finds a connection, as it would after the user comes back from the settings.
        controller.pause().stop();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        controller.restart().resume();

        // The boot finishes on return: the tabs appear and the connection holds a valid handshake.
        SetupFlow.until(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null, 10000);
        assertTrue(App.getInstance().getGatewayConnection().hasValidHandshake());
    }
}
