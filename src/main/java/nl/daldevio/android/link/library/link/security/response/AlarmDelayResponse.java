/*
 * Holds the alarm delay read from the gateway's JSON; unknown keys are skipped, and a missing
 * alarm_delay_seconds leaves 0. Two instances are equal when their delays match.
 */
package nl.daldevio.android.link.library.link.security.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Security settings of the Link: the entry delay in seconds before the alarm goes off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlarmDelayResponse implements Serializable {

    @JsonProperty("alarm_delay_seconds")
    private int alarmDelaySeconds;

    /**
     * Jackson creates the object through this no-argument constructor before it sets the annotated
     * field.
     */
    public AlarmDelayResponse() {
    }

    public int getAlarmDelaySeconds() {
        return alarmDelaySeconds;
    }

    public void setAlarmDelaySeconds(int alarmDelaySeconds) {
        this.alarmDelaySeconds = alarmDelaySeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlarmDelayResponse)) return false;

        AlarmDelayResponse that = (AlarmDelayResponse) o;
        return getAlarmDelaySeconds() == that.getAlarmDelaySeconds();
    }

    @Override
    public int hashCode() {
        // The delay is its own hash, so 30 seconds hashes to 30, which matches equals comparing
        // the delay alone.
        return getAlarmDelaySeconds();
    }

    @Override
    public String toString() {
        return "AlarmDelayResponse{" +
                "alarmDelaySeconds=" + alarmDelaySeconds +
                '}';
    }
}
