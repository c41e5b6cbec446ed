package nl.daldevio.android.link.library.link.device.response.v3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Helpers for the paged event history.
 */
public class DeviceEventUtils {

    private DeviceEventUtils() {
        /* static helpers only */
    }

    /**
     * Groups the events, in the order given, into one section per day. A new section starts
     * whenever the day changes, so events that arrive newest first give sections newest first.
     * Null events are skipped; events without a timestamp share a section with no timestamp.
     */
    public static List<DeviceHistorySectionV3> createNewSectionList(List<DeviceHistoryEventV3> events) {
        List<DeviceHistorySectionV3> sections = new ArrayList<>();
        if (events == null) {
            return sections;
        }

        DeviceHistorySectionV3 current = null;
        for (DeviceHistoryEventV3 event : events) {
            if (event == null) {
                continue;
            }

            DateTime day = event.timestamp != null ? event.timestamp.withTimeAtStartOfDay() : null;
            if (current == null || !isSameDay(current.getTimestamp(), day)) {
                current = new DeviceHistorySectionV3();
                current.setTimestamp(day);
                sections.add(current);
            }
            current.getEvents().add(event);
        }

        return sections;
    }

    /**
     * Appends the events of a new page to the loaded ones, leaving out events whose id is already
     * loaded.
     */
    public static void addToExistingEventList(List<DeviceHistoryEventV3> existing, List<DeviceHistoryEventV3> toAdd) {
        if (existing == null || toAdd == null) {
            return;
        }

        Set<Long> ids = new HashSet<>();
        for (DeviceHistoryEventV3 event : existing) {
            if (event != null) {
                ids.add(event.getId());
            }
        }

        for (DeviceHistoryEventV3 event : toAdd) {
            if (event != null && ids.add(event.getId())) {
                existing.add(event);
            }
        }
    }

    private static boolean isSameDay(DateTime one, DateTime other) {
        if (one == null || other == null) {
            return one == other;
        }
        return one.isEqual(other);
    }
}
