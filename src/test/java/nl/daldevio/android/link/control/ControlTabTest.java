/*
 * Checks which tiles the control tab shows for the favourites view and for each room. setUp adds a
 * bedroom with a dimmer, "Bed lamp", to the gateway's data and marks device 1 as a favourite. Each
 * test then opens the tab, reads the toolbar title and looks tiles up by name, expecting null for
 * any device outside the current view.
 */
package nl.daldevio.android.link.control;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.chooseRoom;
import static nl.daldevio.android.link.support.ControlScreens.openControlTab;
import static nl.daldevio.android.link.support.ControlScreens.tile;
import static nl.daldevio.android.link.support.ControlScreens.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * H20 and H21: the control tab shows the favourites or the devices and scenes of the chosen room.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTabTest {
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
        // addRoom returns the new room's id, which places the dimmer in that room.
        int bedroom = standIns.gateway.addRoom("Bedroom");
        standIns.gateway.addDevice(GatewayStandIn.DIMMER, "Bed lamp", bedroom);
        // Marks device 1 as a favourite; the favourites test expects that device to be the ceiling
        // light, since its tile is the one that must show.
        standIns.gateway.setDeviceFields(1, Collections.<String, Object>singletonMap("favorite", true));
    }

    @After
    public void tearDown() {
        // Sync is stopped before the standIns close, so no sync round outlives the test.
        ControlScreens.stopSync();
        standIns.close();
    }

    @Test
    public void favouritesShowOnlyFavouriteDevices() {
        MainActivity main = openControlTab();

        assertEquals("Favourites", toolbar(main).getTitle().toString());
        assertNotNull(tile(main, "Ceiling light"));
        // Front door and the new bed lamp are not favourites, so their tiles must be missing.
        assertNull(tile(main, "Front door"));
        assertNull(tile(main, "Bed lamp"));
    }

    @Test
    public void switchingRoomShowsThatRoomsDevicesAndScenes() {
        MainActivity main = openControlTab();

        // Each switch must show only the chosen room's tiles. A scene such as Evening counts as a
        // tile in the living room.
        chooseRoom(main, "Bedroom");
        assertEquals("Bedroom", toolbar(main).getTitle().toString());
        assertNotNull(tile(main, "Bed lamp"));
        assertNull(tile(main, "Ceiling light"));

        chooseRoom(main, "Living room");
        assertEquals("Living room", toolbar(main).getTitle().toString());
        assertNotNull(tile(main, "Front door"));
        assertNotNull(tile(main, "Evening"));
        assertNull(tile(main, "Bed lamp"));
    }
}
