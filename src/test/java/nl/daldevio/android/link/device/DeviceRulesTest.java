package nl.daldevio.android.link.device;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.base.helper.DefaultDeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.dimmer.details.DimmerControlFragment;
import nl.daldevio.android.link.device.dimmer.details.DimmerDetailErrorStatusFragment;
import nl.daldevio.android.link.device.dimmer.helper.DimmerSocketHelper;
import nl.daldevio.android.link.device.led.twoch.LedTwoChHelper;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceEventUtils;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistoryEventV3;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistorySectionV3;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DoubleValueEntryModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the device jobs rest on: the device-type registry, the control tab's room and
 * favourite filtering, the history's day sections and paging, and the watt chart's lines.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    @Test
    public void registryGivesEachTypeItsHelperAndPages() {
        // A two-channel LED maps to its own helper, and a hardware dimmer maps to the socket
        // helper.
        assertTrue(DeviceHelpers.get(DeviceTypeEnum.HWLed2Ch) instanceof LedTwoChHelper);
        assertTrue(DeviceHelpers.get(DeviceTypeEnum.HWDimmer) instanceof DimmerSocketHelper);
        // A null model and the plain string "hw_dimmer" both fall back to the default helper,
        // unlike the HWDimmer type above.
        assertEquals(DefaultDeviceHelper.class, DeviceHelpers.get((DeviceModel) null).getClass());
        assertEquals(DefaultDeviceHelper.class, DeviceHelpers.get("hw_dimmer").getClass());
        // The integration list holds the cloud-linked types but not the hardware dimmer.
        List<DeviceTypeEnum> integrations = DeviceHelpers.getIntegrationDevices();
        assertTrue(integrations.containsAll(Arrays.asList(DeviceTypeEnum.Cleaner, DeviceTypeEnum.SmartSwitch, DeviceTypeEnum.Camera)));
        assertFalse(integrations.contains(DeviceTypeEnum.HWDimmer));

        // Dimmer id 3 in room 1, not a favourite, with status Ok.
        DimmerSocketModel dimmer = dimmer(3, 1, false);
        List<DetailsBaseFragment> pages = DeviceHelpers.get(dimmer).getDetailsPagesList(dimmer);
        // With status Ok, the helper's default page index points at the control page.
        assertTrue(pages.get(DeviceHelpers.get(dimmer).getDefaultDetailPageNumber()) instanceof DimmerControlFragment);
        // The page list is fetched again after the status change, because the pages are built from
        // the status the model has when they are asked for.
        dimmer.setStatus(DeviceStatusEnum.OutOfReach);
        pages = DeviceHelpers.get(dimmer).getDetailsPagesList(dimmer);
        assertTrue(pages.get(1) instanceof DimmerDetailErrorStatusFragment);
    }

    @Test
    public void roomsAndFavouritesFilterDevicesWithoutScenes() {
        // One scene and two dimmers: the scene is in room 1 and is a favourite, "living" is in
        // room 1 and not a favourite, and "bedroom" is in room 2 and a favourite.
        CoreResponse core = new CoreResponse();
        SceneDeviceModel scene = new SceneDeviceModel();
        scene.setType(DeviceTypeEnum.Scene);
        scene.setRoomId(1);
        scene.setFavorite(true);
        DimmerSocketModel living = dimmer(1, 1, false);
        DimmerSocketModel bedroom = dimmer(2, 2, true);
        core.setDevices(new ArrayList<DeviceModel>(Arrays.asList(scene, living, bedroom)));

        // Scenes are dropped first, so room 1 yields only "living" and the favourites only
        // "bedroom", even though the scene matches both filters.
        List<DeviceModel> withoutScenes = core.getDevicesWithout(DeviceTypeEnum.Scene);
        assertEquals(Collections.singletonList(living), core.getDevicesForRoom(1, withoutScenes));
        assertEquals(Collections.singletonList(bedroom), core.getFavoritedDevices(withoutScenes));
        // The scene comes back only when the list is first narrowed to its own type.
        assertEquals(Collections.singletonList(scene), core.getDevicesForRoom(1, core.<DeviceModel>getOnlyDevicesOfType(DeviceTypeEnum.Scene)));
    }

    @Test
    public void historyGroupsEventsByDayAndSkipsLoadedOnes() {
        // Events 3 and 2 fall at 9:00 and 7:00 on one day, and event 1 falls on the day before.
        DateTime today = new DateTime(2026, 12, 17, 9, 0);
        List<DeviceHistoryEventV3> events = new ArrayList<>(Arrays.asList(event(3, today), event(2, today.minusHours(2)),
                event(1, today.minusDays(1))));

        // Two sections result: today with events 3 and 2, and yesterday with event 1, each stamped
        // with the start of its day.
        List<DeviceHistorySectionV3> sections = DeviceEventUtils.createNewSectionList(events);
        assertEquals(2, sections.size());
        assertEquals(2, sections.get(0).getEvents().size());
        assertEquals(today.withTimeAtStartOfDay(), sections.get(0).getTimestamp());

        // The appended page repeats id 1 and adds id 0, so only id 0 is added: the list grows from
        // 3 to 4 with id 0 last.
        DeviceEventUtils.addToExistingEventList(events, Arrays.asList(event(1, today.minusDays(1)), event(0, today.minusDays(2))));
        assertEquals(4, events.size());
        assertEquals(0, events.get(3).getId());
    }

    @Test
    public void wattChartDrawsOneLinePerRunAndMarksTheLastPoint() {
        // Hourly values 10, 20, null, 30 and 40, where the null splits the series into the runs
        // [10, 20] and [30, 40].
        DateTime start = new DateTime(2026, 12, 17, 0, 0);
        List<DoubleValueEntryModel> points = Arrays.asList(point(start, 10.0), point(start.plusHours(1), 20.0),
                point(start.plusHours(2), null), point(start.plusHours(3), 30.0), point(start.plusHours(4), 40.0));

        List<ILineDataSet> lines = new LineChartData(RuntimeEnvironment.getApplication(), points).getDataSets();

        // The first run, then the last run and its marker of the last point.
        assertEquals(3, lines.size());
        // Counts the one-entry datasets, which mark the last point; there must be exactly one,
        // with y equal to 40.
        int markers = 0;
        for (ILineDataSet line : lines) {
            if (line.getEntryCount() == 1) {
                markers++;
                assertEquals(40f, line.getEntryForIndex(0).getY(), 0.01f);
            } else {
                // Every other dataset is one of the two runs of two points each.
                assertEquals(2, line.getEntryCount());
            }
        }
        assertEquals(1, markers);
        // An empty point list gives no datasets at all, and so no marker either.
        assertEquals(0, new LineChartData(RuntimeEnvironment.getApplication(), new ArrayList<DoubleValueEntryModel>()).getDataSets().size());
    }

    /**
     * Builds a hardware dimmer with status Ok, so its helper picks the pages for a reachable
     * device.
     */
    private static DimmerSocketModel dimmer(int id, int room, boolean favourite) {
        DimmerSocketModel dimmer = new DimmerSocketModel();
        dimmer.setId(id);
        dimmer.setType(DeviceTypeEnum.HWDimmer);
        dimmer.setStatus(DeviceStatusEnum.Ok);
        dimmer.setRoomId(room);
        dimmer.setFavorite(favourite);
        return dimmer;
    }

    /**
     * All events share one event name and differ only by id and timestamp; the timestamp is set
     * through the field directly.
     */
    private static DeviceHistoryEventV3 event(long id, DateTime time) {
        DeviceHistoryEventV3 event = new DeviceHistoryEventV3();
        event.setId(id);
        event.setEvent("switched_on");
        event.timestamp = time;
        return event;
    }

    /**
     * The value may be null, which leaves a gap that splits the chart's line.
     */
    private static DoubleValueEntryModel point(DateTime time, Double value) {
        DoubleValueEntryModel point = new DoubleValueEntryModel();
        point.setTimestamp(time);
        point.setValue(value);
        return point;
    }
}
