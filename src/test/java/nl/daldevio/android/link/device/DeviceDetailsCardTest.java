package nl.daldevio.android.link.device;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.container.DetailsContainerFragment;
import nl.daldevio.android.link.device.contact.settings.ContactSensorSettingsActivity;
import nl.daldevio.android.link.graph.base.extra.adapter.ExtraGraphDataAdapter;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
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
 * turns it to the history and the settings button opens the device's settings. D6: the energy
 * socket's card charts its readings.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsCardTest {
    private static final int SOCKET = 4;

    /**
     * Replaced before every test and closed after it, so no gateway state carries from one test to
     * the next.
     */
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
        // Moves the clock so the card's dialog is attached before it is looked up by its tag.
        advance(500);
        View card = dialog(main, DetailsContainerFragment.TAG);
        ViewPager pager = (ViewPager) card.findViewById(R.id.view_pager);
        // Item 1 is the status page the card opens on, and item 0 is the history that the flip
        // turns to.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Host.visibleTexts(card).contains("Front door"));

        // The button is looked up on the page now shown rather than on the whole card.
        currentPage(pager).findViewById(R.id.flipButton).performClick();
        // A full second lets the flip finish before the pager's item is read.
        advance(1000);
        assertEquals(0, pager.getCurrentItem());

        currentPage(pager).findViewById(R.id.rightButton).performClick();
        // Robolectric only records the start, so the activity's class name is read from the next
        // started intent.
        assertEquals(ContactSensorSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** D6: the flip card of the energy socket charts the readings that the Link holds for it. */
    @Test
    public void theEnergySocketsCardChartsItsReadings() {
        // One load value of 1500 means the chart's top and the minimum, average and maximum must
        // all come out as 1500.
        standIns.gateway.setDeviceState(SOCKET, Collections.<String, Object>singletonMap("status", "on"));
        standIns.gateway.setLoad(SOCKET, 1500);
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");

        longPress(tile(main, "Washing machine"));
        advance(600);
        View card = dialog(main, DetailsContainerFragment.TAG);
        final LineChart chart = (LineChart) card.findViewById(R.id.lineChart);
        final RecyclerView extra = (RecyclerView) card.findViewById(R.id.extraGraphDataList);
        // Polls for up to 10000 ms until the chart has data and the list holds at least the three
        // watt rows.
        ControlScreens.waitFor(() -> chart.getData() != null && extra.getAdapter().getItemCount() >= 3, 10000);

        assertEquals(1500f, chart.getData().getYMax(), 0.01f);
        Map<DataSetValueType, Double> values = ((ExtraGraphDataAdapter) extra.getAdapter()).getData();
        // The type's name is the assertion message, so a failure tells which of the three values
        // was off.
        for (DataSetValueType type : new DataSetValueType[]{DataSetValueType.minWatt, DataSetValueType.avgWatt, DataSetValueType.maxWatt}) {
            assertEquals(type.toString(), 1500.0, values.get(type), 0.01);
        }
        // The press was held: no tap switched the socket off.
        assertEquals("on", ((Map<?, ?>) standIns.gateway.getDevice(SOCKET).get("state")).get("status"));
    }
}
