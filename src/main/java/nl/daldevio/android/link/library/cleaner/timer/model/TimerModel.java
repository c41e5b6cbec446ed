/*
 * Holds one cleaner timer: whether it is active, when it executes and its delay in minutes, filled
 * from JSON by Jackson through the annotated fields. The copy constructor clones it field by
 * field. compareTo orders timers by execute time alone, while equals and hashCode use all three
 * fields.
 */
package nl.daldevio.android.link.library.cleaner.timer.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

import nl.daldevio.android.link.library.cleaner.timer.TimerDateTimeDeserializer;

import org.joda.time.DateTime;

/** Model describing the state of a timer */
public class TimerModel implements Comparable<TimerModel>, Serializable
{
    private boolean active;
    @JsonProperty("executesAt")
    @JsonDeserialize(using = TimerDateTimeDeserializer.class)
    private DateTime executeTime;
    @JsonProperty("delayMinutes")
    private int delayInMinutes;

    public TimerModel()
    {

    }

    /**
     * The DateTime reference is shared with the source, which Joda's immutable DateTime allows.
     */
    public TimerModel(TimerModel timerModel)
    {
        active = timerModel.active;
        executeTime = timerModel.executeTime;
        delayInMinutes = timerModel.delayInMinutes;
    }

    /*Getters & Setters*/
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public DateTime getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(DateTime executeTime) {
        this.executeTime = executeTime;
    }

    public int getDelayInMinutes() {
        return delayInMinutes;
    }

    public void setDelayInMinutes(int delayInMinutes) {
        this.delayInMinutes = delayInMinutes;
    }

    /*Compare this for sorting*/
    @Override
    public int compareTo(TimerModel model)
    {
        // Later times sort first. For this at 10:00 and the other at 11:00, isBefore is true, so
        // the result is 1 and this sorts after the other. When only this time is null, the sign
        // follows whether the other time is still in the future. Equal times, or two null times,
        // give 0.
        if (!(getExecuteTime() != null ? getExecuteTime().equals(model.getExecuteTime()) : model.getExecuteTime() == null))
            return getExecuteTime() != null
                    ? (getExecuteTime().isBefore(model.executeTime) ? 1 : -1)
                    : (model.getExecuteTime().isAfterNow() ? 1 : -1);

        return 0;

    }

    /*Common equals and hashcode*/
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (!(o instanceof TimerModel))
            return false;

        TimerModel model = (TimerModel)o;
        if(isActive() != model.isActive())
            return false;

        if(getDelayInMinutes() != model.getDelayInMinutes())
            return false;

        return getExecuteTime() != null ? getExecuteTime().equals(model.getExecuteTime()) : model.getExecuteTime() == null;
    }

    @Override
    public int hashCode()
    {
        // Example: active true, no executeTime and delay 15 give 1, then 31, then 31*31+15 = 976.
        int result = isActive() ? 1 : 0;
        result = 31 * result + (getExecuteTime() != null ? getExecuteTime().hashCode() : 0);
        result = 31 * result + (getDelayInMinutes());
        return result;
    }

    @Override
    public String toString()
    {
        return "TimerModel{" +
                "active=" + active +
                ", executeTime=" + executeTime +
                ", delayInMinutes=" + delayInMinutes +
                '}';
    }
}
