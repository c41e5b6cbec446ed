/*
 * Jackson target for one v1 history event: a status string and a timestamp read by
 * SectionDateTimeDeserializer, which gives null for an empty or unparseable value instead of
 * failing the whole answer.
 */
package nl.daldevio.android.link.library.link.device.response.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

/**
 * One event of a device's history: what happened ("status", e.g. "switched_on") and when.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceHistoryEvent {

    /**
     * Kept as the raw string; nothing here maps it to a fixed set of values.
     */
    public String status;

    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    public DateTime timestamp;

    @Override
    public String toString() {
        return "DeviceHistoryEvent{" +
                "status='" + status + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
