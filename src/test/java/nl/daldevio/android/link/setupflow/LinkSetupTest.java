/*
 * Runs the Link installation part of the setup flow against newLink, a second gateway the cloud
 * knows by CODE but that has no owner. scanCode and connectAndName form the shared path: sign in,
 * reach the install page, feed the scanner a QR code, press through the cable page until the Link
 * is linked, then name it. The tests branch off at each page to check the linked Link, recreation,
 * typed codes, failures forced with failNext or a stopped gateway, and the location taken from
 * Play services or a map tap. The main array and the setup field are shared by helpers and tests,
 * and setup is replaced after recreation.
 */
package nl.daldevio.android.link.setupflow;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.host.PlayServicesHost;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentCompleted;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkConnect;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkInstall;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkLocationAuto;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkOnlineChecker;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkScanManually;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkScanQR;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkSetName;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLocationSelect;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.SetupFlow;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S05 to S08: a signed-in account without a Link installs one fresh from the box: identify it (QR
 * code or typed), wait until it is online and linked, name it, set its location (fix or map) and
 * get the starter device package.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSetupTest {

    private static final String CODE = "QR-NEW-LINK";
    private static final String NEW_ID = "LINK-0002";

    private StandIns standIns;
    private GatewayStandIn newLink;
    /**
     * launch fills the single element with the main screen the setup starts from, and the final
     * test hands the setup's result back to it.
     */
    private final MainActivity[] main = new MainActivity[1];
    private SetupFlowActivity setup;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        // newLink is separate from the gateway in standIns and is stopped in tearDown before
        // standIns closes.
        newLink = GatewayStandIn.start(NEW_ID, false);
        standIns.cloud.addAccount(StandIns.EMAIL, StandIns.PASSWORD, StandIns.NAME);
        // The Link is registered with a null owner, so linking it is what makes the account its
        // owner.
        standIns.cloud.addLink(NEW_ID, "Link", CODE, null, newLink.getBaseUrl());
        // Camera and fine location are granted up front, so the scanner and location pages do not
        // stop on permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        newLink.stop();
        standIns.close();
    }

    /** Signs in (an account without a Link lands on "install your Link") and scans the Link's code. */
    private void scanCode() {
        setup = SetupFlow.launch(main);
        SetupFlow.signIn(setup, StandIns.EMAIL, StandIns.PASSWORD);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkInstall.class, 5000);
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkScanQR.class, 5000);
        // The scanner fragment appears inside the page after the page itself, so it is awaited
        // separately before the cast below.
        SetupFlow.until(() -> setup.getSupportFragmentManager().findFragmentById(R.id.qrScanView) != null, 5000);

        BarcodeCapture scanner = (BarcodeCapture) setup.getSupportFragmentManager().findFragmentById(R.id.qrScanView);
        // The scan is simulated by calling the scanner's read callback with a QR barcode whose
        // value is CODE.
        scanner.onBarcodeRead(new Barcode(Barcode.QR_CODE, CODE));
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkConnect.class, 5000);
    }

    /** From the cable page until the Link is found, linked and named. */
    private void connectAndName(String name) {
        // The cable page's button starts the online check; the 20000 limit covers finding and
        // linking the Link before the name page.
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkSetName.class, 20000);
        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, name);
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkLocationAuto.class, 5000);
    }

    @Test
    public void scannedLinkComesOnlineAndIsLinked() {
        scanCode();
        TextView cables = (TextView) setup.findViewById(R.id.setupDescription);
        // The cable page's description includes the second cable text.
        assertTrue(cables.getText().toString().contains(setup.getString(R.string.setup_cable_description2)));

        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkSetName.class, 20000);

        // Linking made the account the owner in the cloud and moved the app's settings and
        // connection over to newLink.
        assertEquals(StandIns.EMAIL, standIns.cloud.getLinkOwner(NEW_ID));
        assertEquals(NEW_ID, App.getInstance().getSettings().getGatewayIdentifier());
        assertEquals(newLink.getBaseUrl(), App.getInstance().getSettings().getEndPoint());
        assertTrue(App.getInstance().getGatewayConnection().hasValidHandshake());
    }

    @Test
    public void turningThePhoneOnTheCablePageKeepsTheSetupGoing() {
        scanCode();

        // The phone is turned on the cable page: the setup is built again and still knows the Link.
        setup.recreate();
        // The old reference is stale after recreate, so once time has passed the new instance is
        // read from App.
        Host.passTime(700);
        setup = (SetupFlowActivity) App.getInstance().getCurrentActivity();
        // The rebuilt setup still returns NEW_ID, so the identified Link survived recreation.
        assertEquals(NEW_ID, setup.getIdentifier());

        // Back to the scanner, the code once more, then on as before.
        SetupFlow.tap(setup, R.id.setupBackButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkScanQR.class, 5000);
        SetupFlow.until(() -> setup.getSupportFragmentManager().findFragmentById(R.id.qrScanView) != null, 5000);
        ((BarcodeCapture) setup.getSupportFragmentManager().findFragmentById(R.id.qrScanView))
                .onBarcodeRead(new Barcode(Barcode.QR_CODE, CODE));
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkConnect.class, 5000);
        connectAndName("Cottage");

        assertEquals(StandIns.EMAIL, standIns.cloud.getLinkOwner(NEW_ID));
        assertEquals("Cottage", newLink.getLinkInfo().get("name"));
    }

    @Test
    public void typedCodeIsVerified() {
        setup = SetupFlow.launch(main);
        SetupFlow.signIn(setup, StandIns.EMAIL, StandIns.PASSWORD);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkInstall.class, 5000);
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkScanQR.class, 5000);
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkScanManually.class, 5000);

        // A code the cloud does not know is refused.
        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, "NO-SUCH-CODE");
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        final String invalid = setup.getString(R.string.setup_qr_invalid_qr_title);
        SetupFlow.until(() -> SetupFlow.dialogTexts().contains(invalid), 5000);
        // The refusal shows the invalid-QR title in a dialog and then re-enables the next button,
        // which the second code needs.
        SetupFlow.until(() -> setup.findViewById(R.id.nextButtonSetupFlowTyping).isEnabled(), 2000);

        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, CODE);
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkConnect.class, 5000);
        assertEquals(NEW_ID, App.getInstance().getSettings().getGatewayIdentifier());
    }

    @Test
    public void linkThatDoesNotComeOnlineOffersRetry() {
        scanCode();
        // newLink is stopped after the scan, so the online check never gets an answer from it.
        newLink.stop();

        SetupFlow.tap(setup, R.id.setupButton);
        final String searchingLong = setup.getString(R.string.setup_link_searching_long_dialog_title);
        // The long-search dialog gets the largest limit in this class, 70000, as it only follows a
        // lengthy search.
        SetupFlow.until(() -> SetupFlow.dialogTexts().contains(searchingLong), 70000);

        assertTrue(SetupFlow.page(setup) instanceof SetupFlowFragmentLinkOnlineChecker);
        // The flow stays on the online checker and the Link still has no owner.
        assertEquals(null, standIns.cloud.getLinkOwner(NEW_ID));
    }

    /** A linking that the cloud refuses with a status of its own ends in the retry dialog too. */
    @Test
    public void refusedLinkingOffersRetry() {
        scanCode();
        // The cloud answers the next "link/setup" request with 403.
        standIns.cloud.failNext("link/setup", 403);
        SetupFlow.tap(setup, R.id.setupButton);
        final String searchingLong = setup.getString(R.string.setup_link_searching_long_dialog_title);
        SetupFlow.until(() -> SetupFlow.dialogTexts().contains(searchingLong), 20000);
    }

    @Test
    public void nameThatFailedToSaveIsSavedOnRetry() {
        scanCode();
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkSetName.class, 20000);
        // The next save of the name to the Link's "info" answers 500, which leads to the retry
        // dialog.
        newLink.failNext("info", 500);
        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, "Cottage");
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        final String retry = setup.getString(R.string.dialog_retry);
        SetupFlow.until(() -> SetupFlow.dialogTexts().contains(retry), 5000);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Retry re-enables the next button; pressing it again saves the name and the flow moves
        // on.
        SetupFlow.until(() -> setup.findViewById(R.id.nextButtonSetupFlowTyping).isEnabled(), 2000);
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkLocationAuto.class, 5000);
        assertEquals("Cottage", newLink.getLinkInfo().get("name"));
    }

    @Test
    public void nameIsSavedOnTheLink() {
        scanCode();
        connectAndName("Cottage");

        assertEquals("Cottage", newLink.getLinkInfo().get("name"));
        // The name is kept on the Link, in the app's settings and in the live connection.
        assertEquals("Cottage", App.getInstance().getSettings().getGatewayName());
        assertEquals("Cottage", App.getInstance().getGatewayConnection().getName());
    }

    @Test
    public void locationFromAFixThenStarterPackage() {
        scanCode();
        connectAndName("Cottage");

        SetupFlow.tap(setup, R.id.setupButton);
        // The position is set after the location step starts, so the page must take a position
        // that arrives while it waits.
        PlayServicesHost.get().setLocation(52.0907, 5.1214);
        SetupFlow.untilPage(setup, SetupFlowFragmentCompleted.class, 5000);

        Map<String, Object> info = newLink.getLinkInfo();
        // Values go through String.valueOf and parseDouble, so the check holds whether the Link
        // keeps them as numbers or as text.
        assertEquals(52.0907, Double.parseDouble(String.valueOf(info.get("latitude"))), 1e-6);
        assertEquals(5.1214, Double.parseDouble(String.valueOf(info.get("longitude"))), 1e-6);

        // S08: one pairing screen for each device of the starter package, part of the setup.
        List<Object> types = new ArrayList<>();
        // Each call takes the next started intent off the queue until none remains; every one must
        // open AddDeviceActivity flagged as part of the setup.
        for (Intent next = shadowOf(setup).getNextStartedActivity(); next != null; next = shadowOf(setup).getNextStartedActivity()) {
            assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("part_of_setup", false));
            types.add(next.getSerializableExtra("sending_device_type"));
        }
        assertTrue(types.containsAll(Arrays.asList(DeviceTypeEnum.HWLed2Ch, DeviceTypeEnum.SWLeakDetector, DeviceTypeEnum.SWSmokeDetector)));
        // containsAll plus a size of 3 means each of the three starter types appears exactly once.
        assertEquals(3, types.size());

        // "Start using the app" ends the setup on the new Link's dashboard.
        SetupFlow.tap(setup, R.id.setupButton1);
        SetupFlow.until(setup::isFinishing, 5000);
        // The finished setup's result goes to main[0], which then loads its pager for the new
        // Link.
        Host.deliverResult(setup, main[0]);
        SetupFlow.until(() -> ((ViewPager) main[0].findViewById(R.id.pager)).getAdapter() != null, 10000);
        assertEquals(NEW_ID, App.getInstance().getGatewayConnection().getIdentifier());
    }

    @Test
    public void fixKnownWhenPlayServicesReconnectIsSaved() {
        scanCode();
        connectAndName("Cottage");

        // Play services restart while the step waits; the phone has a fix when the client is back.
        SetupFlow.tap(setup, R.id.setupButton);
        // Connections are suspended with the service-disconnected cause before the position is
        // set, so it becomes known only once the client reconnects.
        PlayServicesHost.get().suspendConnections(GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
        PlayServicesHost.get().setLocation(52.0907, 5.1214);
        SetupFlow.untilPage(setup, SetupFlowFragmentCompleted.class, 5000);

        assertEquals(52.0907, Double.parseDouble(String.valueOf(newLink.getLinkInfo().get("latitude"))), 1e-6);
    }

    @Test
    public void locationFromATapOnTheMap() {
        openLocationSelect();
        Host.passTime(500);
        // The first child of the map container receives the touch events.
        View map = ((ViewGroup) setup.findViewById(R.id.locationSelectMap)).getChildAt(0);
        // Tapping at half the width and height hits the map's centre, which the 1e-4 tolerance
        // below allows to land near the opening point.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentCompleted.class, 5000);

        // The map opens on 52.1092717, 5.1809676; its centre was tapped.
        Map<String, Object> info = newLink.getLinkInfo();
        assertEquals(52.1092717, Double.parseDouble(String.valueOf(info.get("latitude"))), 1e-4);
        assertEquals(5.1809676, Double.parseDouble(String.valueOf(info.get("longitude"))), 1e-4);
    }

    /** Confirming the default location while the app holds no Link connection shows the saving error and frees the button. */
    @Test
    public void defaultLocationWithoutAConnectionShowsTheSavingError() {
        openLocationSelect();
        // Choosing the default location shows a confirmation dialog, answered below once the
        // connection is gone.
        SetupFlow.tap(setup, R.id.defaultLocation);

        // The app holds no connection to the Link.
        App.getInstance().setGatewayConnection(null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // With no connection the save fails, showing the saving error with a close button.
        final String savingError = setup.getString(R.string.home_settings_properties_saving_error);
        SetupFlow.until(() -> SetupFlow.dialogTexts().contains(savingError), 5000);
        assertTrue(SetupFlow.dialogTexts().contains(setup.getString(R.string.dialog_close)));
        // The setup button is enabled again after the error, so the step can be tried anew.
        SetupFlow.until(() -> setup.findViewById(R.id.setupButton).isEnabled(), 2000);
    }

    /** A new Link named "Cottage", then manual location selection. */
    private void openLocationSelect() {
        scanCode();
        connectAndName("Cottage");
        SetupFlow.tap(setup, R.id.setupButton1);
        SetupFlow.untilPage(setup, SetupFlowFragmentLocationSelect.class, 5000);
    }

    /**
     * Sends a down and an up event at the same point, the up 50 later in event time, then passes
     * 200 of time so the click is handled.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.passTime(200);
    }
}
