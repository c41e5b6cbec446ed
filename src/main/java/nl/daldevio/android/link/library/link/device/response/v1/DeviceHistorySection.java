/*
 * Jackson target for one named v1 history section and its events, filled through the setters;
 * unknown keys are ignored.
 */
package nl.daldevio.android.link.library.link.device.response.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of one period, named by "section" ("today", "yesterday", "day_before_yesterday",
 * "last_month", ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceHistorySection {

    private String section;
    /**
     * Starts as an empty list, so an answer without an "events" key leaves no null here; an
     * explicit JSON null would still replace it through setEvents.
     */
    private List<DeviceHistoryEvent> events = new ArrayList<>();

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public List<DeviceHistoryEvent> getEvents() {
        return events;
    }

    public void setEvents(List<DeviceHistoryEvent> events) {
        this.events = events;
    }

    @Override
    public String toString() {
        return "DeviceHistorySection{" +
                "section='" + section + '\'' +
                ", events=" + events +
                '}';
    }
}
