/*
 * Exercises the room list behind the room switcher: it opens the switcher from the toolbar's
 * navigation button, moves to its settings screen, then adds, renames and deletes a room through a
 * dialog and row buttons. After each action the test waits on the gateway's rooms, read through
 * roomNames, and then on the visible list, so both the stored data and the screen are checked.
 */
package nl.daldevio.android.link.room;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.room.switcher.RoomSwitchFragment;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.waitFor;
import static nl.daldevio.android.link.support.ControlScreens.advance;
import static nl.daldevio.android.link.support.ControlScreens.clickNavigation;
import static nl.daldevio.android.link.support.ControlScreens.dialog;
import static nl.daldevio.android.link.support.ControlScreens.openControlTab;
import static nl.daldevio.android.link.support.ControlScreens.row;
import static nl.daldevio.android.link.support.ControlScreens.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * H22: rooms are added, renamed and deleted from the room switcher's settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        // The sync is stopped before standIns closes, the reverse of the order in which setUp and
        // the test start them.
        ControlScreens.stopSync();
        standIns.close();
    }

    @Test
    public void addRenameAndDeleteARoom() {
        MainActivity main = openControlTab();
        clickNavigation(toolbar(main));
        // The short advance lets the switcher dialog attach before it is looked up by its tag.
        advance(100);
        dialog(main, RoomSwitchFragment.TAG).findViewById(R.id.favoriteSettingButton).performClick();
        Activity settings = Host.startNext(main);
        RecyclerView list = (RecyclerView) settings.findViewById(R.id.roomSettingList);

        // The last row opens the add-room dialog; the rows above it are the existing rooms.
        list.getChildAt(list.getChildCount() - 1).performClick();
        advance(300);
        ((EditText) dialog(settings, RoomSwitchFragment.TAG).findViewById(R.id.roomNameText)).setText("Bedroom");
        dialog(settings, RoomSwitchFragment.TAG).findViewById(R.id.addRoomButton).performClick();
        waitFor(() -> roomNames().contains("Bedroom"), 5000);

        // Three children means two rooms, the starting one and Bedroom, plus the trailing add row.
        waitFor(() -> list.getChildCount() == 3, 5000);
        // Tapping a room's title opens the same dialog for that room, and the new name is
        // committed through closeButton rather than addRoomButton.
        row(list, "Bedroom").findViewById(R.id.roomNameTitle).performClick();
        advance(300);
        ((EditText) dialog(settings, RoomSwitchFragment.TAG).findViewById(R.id.roomNameText)).setText("Guest room");
        dialog(settings, RoomSwitchFragment.TAG).findViewById(R.id.closeButton).performClick();
        waitFor(() -> roomNames().contains("Guest room"), 5000);

        waitFor(() -> Host.visibleTexts(list).contains("Guest room"), 5000);
        row(list, "Guest room").findViewById(R.id.removeRoom).performClick();
        waitFor(() -> !roomNames().contains("Guest room"), 5000);
        // One room remains, the one present before the test, which the list still shows as Living
        // room.
        assertEquals(1, standIns.gateway.getRooms().size());
        waitFor(() -> !Host.visibleTexts(list).contains("Guest room"), 5000);
        assertTrue(Host.visibleTexts(list).contains("Living room"));
    }

    /**
     * Collects the "name" value of each room map the gateway returns, in its order; a room without
     * a name adds null.
     */
    private List<String> roomNames() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> room : standIns.gateway.getRooms()) {
            names.add((String) room.get("name"));
        }
        return names;
    }
}
