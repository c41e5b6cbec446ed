/*
 * Holds one auto-sleep schedule: a start timer, an end timer and the days it applies to. Jackson
 * maps the timers to the starttime and endtime keys. equals and hashCode both go through the
 * getters and cover the same three fields, so equal models give equal hashes. deepClone copies a
 * whole model through a Java serialization round trip, which needs every object reachable from it
 * to be Serializable.
 */
package nl.daldevio.android.link.library.link.automation.model.autosleepv13;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep.AutoSleepTimer;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;

/**
 * The {@link AutoSleepModel} contains the start and end timers and the active days.
 */
public class AutoSleepModel implements Serializable {

    private static final String TAG = "AutoSleepModel";

    @JsonProperty("starttime")
    private AutoSleepTimer startTime;

    @JsonProperty("endtime")
    private AutoSleepTimer endTime;

    /**
     * Active days.
     */
    private List<LinkDayEnum> days = Arrays.asList(LinkDayEnum.Monday, LinkDayEnum.Tuesday, LinkDayEnum.Wednesday,
            LinkDayEnum.Thursday, LinkDayEnum.Friday, LinkDayEnum.Saturday, LinkDayEnum.Sunday);

    /**
     * Leaves both timers null and the days set to all seven, Monday first. That default comes from
     * Arrays.asList, so it is fixed-size, and add or remove on it throws
     * UnsupportedOperationException.
     */
    public AutoSleepModel() {
        // Needed for serialization
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AutoSleepModel)) {
            return false;
        }

        AutoSleepModel that = (AutoSleepModel) o;

        if (getStartTime() != null ? !getStartTime().equals(that.getStartTime()) : that.getStartTime() != null) {
            return false;
        }
        if (getEndTime() != null ? !getEndTime().equals(that.getEndTime()) : that.getEndTime() != null) {
            return false;
        }
        // List equality depends on order, so Monday,Tuesday and Tuesday,Monday count as different
        // schedules.
        return getDays() != null ? getDays().equals(that.getDays()) : that.getDays() == null;

    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with factor 31, counting null as 0; with both timers and
        // the days all null the result is 0.
        int result = getStartTime() != null ? getStartTime().hashCode() : 0;
        result = 31 * result + (getEndTime() != null ? getEndTime().hashCode() : 0);
        result = 31 * result + (getDays() != null ? getDays().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AutoSleepModel{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", days=" + days +
                '}';
    }

    public AutoSleepTimer getStartTime() {
        return startTime;
    }

    public void setStartTime(AutoSleepTimer startTime) {
        this.startTime = startTime;
    }

    public AutoSleepTimer getEndTime() {
        return endTime;
    }

    public void setEndTime(AutoSleepTimer endTime) {
        this.endTime = endTime;
    }

    public List<LinkDayEnum> getDays() {
        return days;
    }

    public void setDays(List<LinkDayEnum> days) {
        this.days = days;
    }

    /**
     * Writes the model to an in-memory byte stream and reads it back, so the copy shares no
     * objects with the argument. A null argument round-trips to null. Any failure, such as a field
     * value that is not Serializable, is printed and also returns null, so callers must handle
     * null.
     */
    public static AutoSleepModel deepClone(AutoSleepModel autoSleep) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(autoSleep);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);

            return (AutoSleepModel) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
