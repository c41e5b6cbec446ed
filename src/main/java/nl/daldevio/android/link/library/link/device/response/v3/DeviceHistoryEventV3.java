package nl.daldevio.android.link.library.link.device.response.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

/**
 * One event of a device's history. The id is the paging cursor: the next page starts after the
 * last id loaded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceHistoryEventV3 {

    private long id;

    private String event;

    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    public DateTime timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return "DeviceHistoryEventV3{" +
                "id=" + id +
                ", event='" + event + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
