/*
 * Drives the integrations screens end to end under Robolectric, against a gateway that each test
 * shapes before any screen opens: authorisation flags, API version, extra endpoints, a failing
 * path or a stopped server. Each test opens the home settings, taps the integrations row and
 * follows the started intents into the specific integration pages. The screens load
 * asynchronously, so each check is a waitFor poll on the views with a time limit. Outcomes are
 * checked on screen through row tags, titles and dialogs, and in the gateway's own device list
 * through devicesOfType. The helpers find overview rows by the DeviceTypeEnum set as each row
 * view's tag.
 */
package nl.daldevio.android.link.integrations;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.integrations.overview.IntegrationsOverviewActivity;
import nl.daldevio.android.link.integrations.specific.alexa.IntegrationsAlexaActivity;
import nl.daldevio.android.link.integrations.specific.camera.IntegrationsCamerasActivity;
import nl.daldevio.android.link.integrations.specific.cleaner.IntegrationsCleanerActivity;
import nl.daldevio.android.link.integrations.specific.google.IntegrationGoogleAssistantActivity;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.HomeSettingsScreens;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.Screens.click;
import static nl.daldevio.android.link.support.Screens.shows;
import static nl.daldevio.android.link.support.Screens.string;
import static nl.daldevio.android.link.support.SettingsScreens.advance;
import static nl.daldevio.android.link.support.SettingsScreens.answer;
import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.shownDialog;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H25 to H28: the integrations overview from the home settings, connecting a cloud integration
 * through the vendor login in the browser, refreshing and disconnecting one, Alexa and the Google
 * Assistant placeholder, against the gateway stand-in's integrations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class IntegrationsTest {
    /**
     * Recreated by setUp for every test and closed by tearDown, so no gateway state carries over
     * between tests; gateway is the same object as standIns.gateway, read once in setUp.
     */
    private StandIns standIns;
    private GatewayStandIn gateway;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
        gateway = standIns.gateway;
    }

    @After
    public void tearDown() {
        // The home settings sync is stopped before the services are closed, so it has ended before
        // the gateway it calls is shut down.
        HomeSettingsScreens.stopSync();
        standIns.close();
    }

    @Test
    public void overviewShowsConnectedAndSupportedIntegrations() {
        // Only the plug integration is unauthorised here; cleaner and camera keep their
        // authorisation and so each show one connected device.
        gateway.setIntegrationAuthorized("plug", false);
        RecyclerView list = overviewList(openOverview());

        // The expected status is formatted from the app's own string resource with a count of 1,
        // so the check follows the app's wording rather than a copied text.
        String oneDevice = string(R.string.integrations_amount_connected_devices, 1);
        // rowTypes keeps only rows tagged with a DeviceTypeEnum, so untagged rows such as headers
        // are left out, and the order checked is the order of the list's children.
        assertEquals("[Cleaner, Camera, SmartSwitch, Alexa]", rowTypes(list).toString());
        assertEquals(oneDevice, status(row(list, DeviceTypeEnum.Cleaner)));
        assertEquals(oneDevice, status(row(list, DeviceTypeEnum.Camera)));
        // The unauthorised SmartSwitch row is still listed, as a supported integration, but shows
        // no connected-devices count anywhere in the row.
        assertFalse(shows(row(list, DeviceTypeEnum.SmartSwitch), oneDevice));
    }

    /** A Link below API 17 offers no camera integration, and its camera device must not stop the list. */
    @Test
    public void overviewOfAnOlderLinkLeavesOutItsCamera() {
        // Version 16 is one below the camera's level of 17, while the gateway still holds its
        // camera device; the overview must skip that device and still build the other rows.
        gateway.setApiVersion(16);
        RecyclerView list = overviewList(openOverview());

        assertEquals("[Cleaner, SmartSwitch, Alexa]", rowTypes(list).toString());
    }

    @Test
    public void connectCleanerThroughTheVendorLogin() throws Exception {
        // The cleaner starts unauthorised and gets a second endpoint that discovery can pair once
        // the vendor login is done; with the existing "Robot cleaner" this gives the two cleaners
        // counted at the end.
        gateway.setIntegrationAuthorized("cleaner", false);
        gateway.addIntegrationEndpoint("cleaner", "Upstairs cleaner");
        Activity overview = openOverview();
        tap(row(overviewList(overview), DeviceTypeEnum.Cleaner));
        // The page is built from the very intent the overview started, so it gets the same extras,
        // and the returned controller lets the test pause and resume it later to stand for the
        // trip to the browser.
        ActivityController<IntegrationsCleanerActivity> controller =
                Robolectric.buildActivity(IntegrationsCleanerActivity.class, shadowOf(overview).getNextStartedActivity()).setup();
        final Activity cleaner = controller.get();
        // The connect button only becomes visible once the page has loaded its state, so the test
        // polls for up to 10000 ms instead of checking once.
        waitFor(() -> cleaner.findViewById(R.id.cleanerConnectButton) != null
                && cleaner.findViewById(R.id.cleanerConnectButton).getVisibility() == View.VISIBLE, 10000);

        cleaner.findViewById(R.id.cleanerConnectButton).performClick();
        // peekNextStartedActivity looks without consuming, so the intent is still there for
        // getNextStartedActivity on the next line.
        waitFor(() -> shadowOf(cleaner).peekNextStartedActivity() != null, 10000);
        Intent browser = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The login URL is the gateway's own authorize path for this integration, built on
        // getBaseUrl.
        assertEquals(gateway.getBaseUrl() + "/integrations/cleaner/authorize", browser.getDataString());

        // The user logs in at the vendor in the browser, then comes back to the app.
        HttpURLConnection login = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        assertEquals(200, login.getResponseCode());
        // Pause then resume is the return from the browser; the page checks again on resume and,
        // now authorised, pairs and lists the cleaners.
        controller.pause().resume();

        waitFor(() -> cleaner.findViewById(R.id.cleanerList) != null
                && shows(cleaner.findViewById(R.id.cleanerList), "Upstairs cleaner"), 10000);
        assertTrue(shows(cleaner.findViewById(R.id.cleanerList), "Robot cleaner"));
        // Two cleaners are on the gateway afterwards: the one present before and the endpoint
        // added above, so pairing added exactly one device.
        assertEquals(2, devicesOfType(GatewayStandIn.CLEANER).size());
    }

    /** A Link that fails the cleaner discovery gives the retry dialog, not an endless spinner. */
    @Test
    public void cleanerDiscoveryFailureOffersRetry() {
        gateway.setIntegrationAuthorized("cleaner", false);
        Activity overview = openOverview();
        tap(row(overviewList(overview), DeviceTypeEnum.Cleaner));
        final Activity cleaner = next(overview);
        waitFor(() -> cleaner.findViewById(R.id.cleanerConnectButton) != null
                && cleaner.findViewById(R.id.cleanerConnectButton).getVisibility() == View.VISIBLE, 10000);

        // The 500 is armed for the discovery path before the click, so the request the click
        // triggers is the one that fails.
        gateway.failNext("devices/discovery/cleaner", 500);
        cleaner.findViewById(R.id.cleanerConnectButton).performClick();
        waitFor(() -> shownDialog() != null, 10000);
        // The dialog is identified by its title, compared with the app's server error string.
        assertEquals(string(R.string.dialog_title_setup_link_server_error), shownDialog().getTitleView().getText().toString());
    }

    @Test
    public void refreshSmartSwitchesThenDisconnectCameras() {
        // The plug integration is authorised by default here, so its page lists "Smart plug"
        // straight away without a connect step.
        Activity overview = openOverview();
        tap(row(overviewList(overview), DeviceTypeEnum.SmartSwitch));
        final Activity plugs = next(overview);
        waitFor(() -> plugs.findViewById(R.id.smartSwitchList) != null
                && shows(plugs.findViewById(R.id.smartSwitchList), "Smart plug"), 10000);

        // The endpoint is added while the page is already open, so "Kitchen plug" can only show up
        // through the refresh below, and the gateway then holds two smart switches.
        gateway.addIntegrationEndpoint("plug", "Kitchen plug");
        click(plugs.findViewById(R.id.smartSwitchList), string(R.string.integrations_control_refresh_list));
        waitFor(() -> shows(plugs.findViewById(R.id.smartSwitchList), "Kitchen plug"), 10000);
        assertEquals(2, devicesOfType(GatewayStandIn.SMART_SWITCH).size());

        // The overview activity is still alive under the plugs page, so its list is reused to open
        // the cameras page.
        tap(row(overviewList(overview), DeviceTypeEnum.Camera));
        final Activity cameras = next(overview);
        waitFor(() -> cameras.findViewById(R.id.cameraList) != null
                && shows(cameras.findViewById(R.id.cameraList), "Garden camera"), 10000);
        // The control button asks for confirmation; answering POSITIVE disconnects the
        // integration, the page finishes, and no camera device is left on the gateway.
        cameras.findViewById(R.id.cameraControlButton).performClick();
        answer(DialogAction.POSITIVE);
        waitFor(cameras::isFinishing, 10000);
        assertEquals(0, devicesOfType(GatewayStandIn.CAMERA).size());
    }

    /**
     * The connect page's states: not authorised shows the connect button, the vendor login opens
     * in the browser, a return without logging in shows the button again, a return after it pairs
     * and shows the devices, and a Link that does not answer gives the retry dialog.
     */
    @Test
    public void discoveryStates() throws Exception {
        gateway.setIntegrationAuthorized("camera", false);
        Activity overview = openOverview();
        tap(row(overviewList(overview), DeviceTypeEnum.Camera));
        ActivityController<IntegrationsCamerasActivity> controller =
                Robolectric.buildActivity(IntegrationsCamerasActivity.class, shadowOf(overview).getNextStartedActivity()).setup();
        final Activity cameras = controller.get();
        waitFor(() -> connectButtonShown(cameras), 10000);

        cameras.findViewById(R.id.cameraConnectButton).performClick();
        // The button is hidden at once by the click itself, before any answer from the gateway
        // arrives.
        assertFalse(connectButtonShown(cameras));
        waitFor(() -> shadowOf(cameras).peekNextStartedActivity() != null, 10000);
        String login = shadowOf(cameras).getNextStartedActivity().getDataString();
        // A return without calling the login URL: the camera is still unauthorised, so the page
        // shows the connect button again.
        controller.pause().resume();
        waitFor(() -> connectButtonShown(cameras), 10000);

        // Calling the login URL completes the vendor login; the next resume then finds the camera
        // authorised.
        assertEquals(200, ((HttpURLConnection) new URL(login).openConnection()).getResponseCode());
        controller.pause().resume();
        waitFor(() -> cameras.findViewById(R.id.cameraList) != null
                && shows(cameras.findViewById(R.id.cameraList), "Garden camera"), 10000);
        // The successful return pairs and lists the devices without starting another activity,
        // such as a second browser launch.
        assertEquals(null, shadowOf(cameras).getNextStartedActivity());

        // The new page is only built here; setup() runs after the gateway is stopped, so its first
        // load meets a server that does not answer.
        ActivityController<IntegrationsCamerasActivity> again =
                Robolectric.buildActivity(IntegrationsCamerasActivity.class, new Intent(overview, IntegrationsCamerasActivity.class));
        gateway.stop();
        again.setup();
        waitFor(() -> shownDialog() != null, 10000);
        assertEquals(string(R.string.dialog_title_setup_link_server_error), shownDialog().getTitleView().getText().toString());
    }

    @Test
    public void alexaOpensTheSkillPage() {
        Activity overview = openOverview();
        tap(row(overviewList(overview), DeviceTypeEnum.Alexa));
        IntegrationsAlexaActivity alexa = next(overview);
        // Only existence of the button is awaited, with the shorter 5000 ms limit, before the
        // click.
        waitFor(() -> alexa.findViewById(R.id.alexaDownloadButton) != null, 5000);

        alexa.findViewById(R.id.alexaDownloadButton).performClick();
        Intent skill = shadowOf(alexa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, skill.getAction());
        // Only the host is checked, so the skill page's path and query may change without failing
        // the test.
        assertEquals("skills-store.amazon.com", skill.getData().getHost());
    }

    /** Not offered by the overview (no Link lists it); its page only says that it is not available yet. */
    @Test
    public void googleAssistantShowsNotAvailable() {
        // The Google page is started directly, since the overview does not list it; the home
        // settings are opened first so the app is in the same state as when a user navigates
        // there.
        HomeSettingsScreens.open();
        Activity google = Robolectric.buildActivity(IntegrationGoogleAssistantActivity.class).setup().get();
        // advance(400) is called so the page has settled before the button is clicked.
        advance(400);
        google.findViewById(R.id.googleAssistantDownloadButton).performClick();
        waitFor(() -> shownDialog() != null, 5000);
        assertTrue(shownDialog().getContentView().getText().toString().startsWith("This action is not available"));
        // The page shows a dialog instead of starting any activity.
        assertEquals(null, shadowOf(google).getNextStartedActivity());
    }

    /**
     * True only when the camera connect button exists and is VISIBLE; a missing view counts as not
     * shown.
     */
    private static boolean connectButtonShown(Activity cameras) {
        View button = cameras.findViewById(R.id.cameraConnectButton);
        return button != null && button.getVisibility() == View.VISIBLE;
    }

    /**
     * Goes from the home settings through the integrations row to the overview and waits up to
     * 15000 ms until the list has at least one child, since the rows arrive after the gateway
     * answers.
     */
    private static Activity openOverview() {
        Activity settings = HomeSettingsScreens.open();
        settings.findViewById(R.id.integrationsRow).performClick();
        final IntegrationsOverviewActivity overview = next(settings);
        waitFor(() -> overview.findViewById(R.id.connectedDevicesList) != null
                && overviewList(overview).getChildCount() > 0, 15000);
        return overview;
    }

    /** Taps the row on its name, as a user does. */
    private static void tap(View row) {
        // The click is aimed at the text of the row's title view, so a row without an R.id.title
        // view throws here.
        click(row, ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    private static RecyclerView overviewList(Activity overview) {
        return (RecyclerView) overview.findViewById(R.id.connectedDevicesList);
    }

    /**
     * Only attached children of the RecyclerView are searched, so a row scrolled off screen is not
     * found; the tall h1000dp configuration keeps every row laid out, and a miss fails with the
     * list's visible texts.
     */
    private static View row(RecyclerView list, DeviceTypeEnum type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + type + " in " + Host.visibleTexts(list));
    }

    /**
     * Collects the tags of the attached children in order, skipping children whose tag is not a
     * DeviceTypeEnum.
     */
    private static List<Object> rowTypes(RecyclerView list) {
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof DeviceTypeEnum) {
                types.add(list.getChildAt(i).getTag());
            }
        }
        return types;
    }

    /**
     * Reads the row's description text, which is where a row shows its connected-devices count.
     */
    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.description)).getText().toString();
    }

    /**
     * Filters the gateway's current devices by their "type" string; the result is a new list,
     * empty when none match.
     */
    private List<Map<String, Object>> devicesOfType(String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> device : gateway.getDevices()) {
            if (type.equals(device.get("type"))) {
                found.add(device);
            }
        }
        return found;
    }
}
