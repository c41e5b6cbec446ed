package nl.daldevio.android.link.device;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.container.DetailsContainerFragment;
import nl.daldevio.android.link.device.contact.settings.ContactSensorSettingsActivity;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.advance;
import static nl.daldevio.android.link.support.ControlScreens.chooseRoom;
import static nl.daldevio.android.link.support.ControlScreens.currentPage;
import static nl.daldevio.android.link.support.ControlScreens.dialog;
import static nl.daldevio.android.link.support.ControlScreens.longPress;
import static nl.daldevio.android.link.support.ControlScreens.openControlTab;
import static nl.daldevio.android.link.support.ControlScreens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D3: a long press on a tile opens the flip card on the device's status page; the flip button
 * turns it to the history and the settings button opens the device's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsCardTest {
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
    public void longPressOpensTheFlipCard() {
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");

        longPress(tile(main, "Front door"));
        advance(500);
        View card = dialog(main, DetailsContainerFragment.TAG);
        ViewPager pager = (ViewPager) card.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Host.visibleTexts(card).contains("Front door"));

        currentPage(pager).findViewById(R.id.flipButton).performClick();
        advance(1000);
        assertEquals(0, pager.getCurrentItem());

        currentPage(pager).findViewById(R.id.rightButton).performClick();
        assertEquals(ContactSensorSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
