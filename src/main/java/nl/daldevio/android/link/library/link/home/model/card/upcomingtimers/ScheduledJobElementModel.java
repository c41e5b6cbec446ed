/*
 * Holds one entry of the upcoming-timers card as Jackson binds it: the device name from
 * "device_name", a timestamp parsed by SectionDateTimeDeserializer and a nested Action object;
 * unknown keys at both levels are ignored.
 */
package nl.daldevio.android.link.library.link.home.model.card.upcomingtimers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;

import org.joda.time.DateTime;

/**
 * One upcoming timer run: which device, when, and what it will do.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScheduledJobElementModel {

    /**
     * The JSON key is snake case, so it is mapped explicitly.
     */
    @JsonProperty("device_name")
    private String deviceName;

    /**
     * Parsed by the same section deserializer that reads next_run in the timer item.
     */
    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime timestamp;

    /**
     * Bound from the nested "action" object; stays null when that key is absent.
     */
    private Action action;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "ScheduledJobElementModel{" +
                "deviceName='" + deviceName + '\'' +
                ", timestamp=" + timestamp +
                ", action=" + action +
                '}';
    }

    /**
     * What the run does: "status" is "on" or "off".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Action {

        /**
         * Kept as a raw string, not an enum, so any value the gateway sends is stored as is.
         */
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "status='" + status + '\'' +
                    '}';
        }
    }
}
