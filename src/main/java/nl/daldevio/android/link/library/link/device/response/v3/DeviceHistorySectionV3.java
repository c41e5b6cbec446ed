package nl.daldevio.android.link.library.link.device.response.v3;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The events of one day, built in the app by DeviceEventUtils. The timestamp is the start of that
 * day; the section name is only set on the placeholder section of an empty history.
 */
public class DeviceHistorySectionV3 {

    private String section;
    private DateTime timestamp;
    private List<DeviceHistoryEventV3> events = new ArrayList<>();

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public List<DeviceHistoryEventV3> getEvents() {
        return events;
    }

    public void setEvents(List<DeviceHistoryEventV3> events) {
        this.events = events;
    }

    @Override
    public String toString() {
        return "DeviceHistorySectionV3{" +
                "section='" + section + '\'' +
                ", timestamp=" + timestamp +
                ", events=" + events +
                '}';
    }
}
