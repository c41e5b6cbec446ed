/*
 * Drives MainActivity's control tab in a signed-in session and checks each button press on the
 * GatewayStandIn's device state rather than on the screen. setUp starts StandIns and signs in
 * before any screen opens, and tearDown stops sync and then closes them. The camera part checks
 * the shown snapshot and then the gateway's request log.
 */
package nl.daldevio.android.link.integrations;

import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.HomeSettingsScreens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.chooseRoom;
import static nl.daldevio.android.link.support.ControlScreens.openCard;
import static nl.daldevio.android.link.support.ControlScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * D14: the flip cards of the integration devices on the control tab: the robot cleaner started
 * and stopped, the smart plug switched on, and the camera's snapshot fetched from the Link.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegrationDevicesTest {
    /**
     * Built fresh in setUp for each test, used by the test body and closed in tearDown.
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
        HomeSettingsScreens.stopSync();
        standIns.close();
    }

    @Test
    public void controlCleanerPlugAndCamera() {
        final MainActivity main = HomeSettingsScreens.main();
        SettingsScreens.openTab(main, MainActivity.PAGE_CONTROL);
        // chooseRoom runs only once the toolbar menu has at least one item.
        waitFor(() -> ControlScreens.toolbar(main).getMenu().size() > 0, 10000);
        chooseRoom(main, "Living room");

        // Ids come from the gateway by device name, so the state checks below read the same device
        // the card controls.
        final int cleaner = gateway.deviceId("Robot cleaner");
        View card = openCard(main, "Robot cleaner");
        card.findViewById(R.id.startCleaningButton).performClick();
        // The click counts only when the gateway's device state shows "status" as "on", and after
        // stop as "off".
        waitFor(() -> "on".equals(state(cleaner).get("status")), 10000);
        card.findViewById(R.id.stopCleaningButton).performClick();
        waitFor(() -> "off".equals(state(cleaner).get("status")), 10000);
        card.findViewById(R.id.closeButton).performClick();

        final int plug = gateway.deviceId("Smart plug");
        card = openCard(main, "Smart plug");
        card.findViewById(R.id.onButton).performClick();
        waitFor(() -> "on".equals(state(plug).get("status")), 10000);
        card.findViewById(R.id.closeButton).performClick();

        final int camera = gateway.deviceId("Garden camera");
        final View cameraCard = openCard(main, "Garden camera");
        // The wait ends on either the retrieval date or the error view, so a failed fetch stops
        // polling early and the assert below reports it.
        waitFor(() -> cameraCard.findViewById(R.id.retrievalDate).getVisibility() == View.VISIBLE
                || cameraCard.findViewById(R.id.cameraSnapShotError).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.VISIBLE, cameraCard.findViewById(R.id.retrievalDate).getVisibility());
        assertNotNull(((ImageView) cameraCard.findViewById(R.id.cameraSnapShot)).getDrawable());
        boolean fetched = false;
        for (String request : gateway.getRequestLog()) {
            // With camera id 7, "GET /api/devices/7/snapshot?x=1 -> 200" matches: ".*" takes
            // "api/" and "\S*" takes "?x=1".
            fetched |= request.matches("GET /.*devices/" + camera + "/snapshot\\S* -> 200");
        }
        // The whole log is the failure message.
        assertTrue(gateway.getRequestLog().toString(), fetched);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> state(int id) {
        // The "state" entry of the gateway's device map, cast without a check.
        return (Map<String, Object>) gateway.getDevice(id).get("state");
    }
}
