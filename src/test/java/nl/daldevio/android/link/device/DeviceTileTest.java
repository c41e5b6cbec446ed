package nl.daldevio.android.link.device;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.waitFor;
import static nl.daldevio.android.link.support.ControlScreens.chooseRoom;
import static nl.daldevio.android.link.support.ControlScreens.openControlTab;
import static nl.daldevio.android.link.support.ControlScreens.tap;
import static nl.daldevio.android.link.support.ControlScreens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * D2: tapping a tile on the control tab switches the device (or runs the scene) on the Link; and
 * the rule the tiles rest on: taps made while a state is in flight queue only the newest state.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTileTest {
    private static final int LED = 1;
    private static final int COLOUR_LED = 2;
    private static final int DIMMER = 3;
    private static final int SOCKET = 4;

    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        ControlScreens.stopSync();
        standIns.close();
    }

    @Test
    public void tappingTilesSwitchesDevicesAndRunsScenes() {
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");

        tap(tile(main, "Reading lamp"));
        waitFor(() -> "on".equals(status(DIMMER)), 5000);
        tap(tile(main, "Colour lamp"));
        waitFor(() -> "on".equals(status(COLOUR_LED)), 5000);
        tap(tile(main, "Washing machine"));
        waitFor(() -> "on".equals(status(SOCKET)), 5000);
        assertEquals(60.0, ((Number) ((Map<?, ?>) state(SOCKET).get("energy")).get("wattage")).doubleValue(), 0.01);

        // The scene switches the white light on and dims the dimmer to 40 %.
        tap(tile(main, "Evening"));
        waitFor(() -> "on".equals(status(LED)) && ((Number) state(DIMMER).get("brightness")).intValue() == 40, 5000);
    }

    @Test
    public void tapsWhileSendingQueueOnlyTheNewestState() {
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");
        View lamp = tile(main, "Ceiling light");

        // On is in flight; off waits.
        tap(lamp);
        tap(lamp);
        Host.settle(1500);
        assertEquals("off", status(LED));

        // On is in flight; off waits and is replaced by on, so off is never sent.
        int offs = Collections.frequency(standIns.gateway.getEventNames(LED), "switched_off");
        tap(lamp);
        tap(lamp);
        tap(lamp);
        Host.settle(1500);
        assertEquals("on", status(LED));
        assertEquals(offs, Collections.frequency(standIns.gateway.getEventNames(LED), "switched_off"));
    }

    @Test
    public void aRefusedStateChangeTurnsTheTileBack() {
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");
        View lamp = tile(main, "Ceiling light");
        TextView shown = (TextView) lamp.findViewById(R.id.status);

        // The Link refuses the change (401): the tile shows off again and the next tap goes through.
        standIns.gateway.failNext("devices/" + LED + "/state", 401);
        tap(lamp);
        assertNotEquals("Off", shown.getText().toString());
        waitFor(() -> "Off".equals(shown.getText().toString()), 5000);
        assertEquals("off", status(LED));
        tap(lamp);
        waitFor(() -> "on".equals(status(LED)), 5000);
    }

    private Map<String, Object> state(int id) {
        @SuppressWarnings("unchecked")
        Map<String, Object> state = (Map<String, Object>) standIns.gateway.getDevice(id).get("state");
        return state;
    }

    private String status(int id) {
        return (String) state(id).get("status");
    }
}
