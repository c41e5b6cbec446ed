package nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

import org.joda.time.LocalTime;

/**
 * Start or end moment of the auto-sleep window: a fixed time, or sunrise or sunset shifted by
 * offset seconds. Serializable, because AutoSleepModel and TaskModel copy it through Java
 * serialization.
 */
public class AutoSleepTimer implements Serializable {

    private TimerTaskModel.Event event;

    /**
     * Written as "HH:mm", like the times of the timer tasks.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    private LocalTime time;

    /**
     * Offset in seconds from sunrise or sunset.
     */
    private int offset;

    /**
     * Jackson creates instances through this constructor and then fills the fields.
     */
    public AutoSleepTimer() {
    }

    public TimerTaskModel.Event getEvent() {
        return event;
    }

    public void setEvent(TimerTaskModel.Event event) {
        this.event = event;
    }

    public LocalTime getTime() {
        return time;
    }

    public void setTime(LocalTime time) {
        this.time = time;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AutoSleepTimer)) {
            return false;
        }

        AutoSleepTimer that = (AutoSleepTimer) o;

        if (getOffset() != that.getOffset()) {
            return false;
        }
        if (getEvent() != that.getEvent()) {
            return false;
        }
        return getTime() != null ? getTime().equals(that.getTime()) : that.getTime() == null;
    }

    @Override
    public int hashCode() {
        int result = getEvent() != null ? getEvent().hashCode() : 0;
        result = 31 * result + (getTime() != null ? getTime().hashCode() : 0);
        result = 31 * result + getOffset();
        return result;
    }

    @Override
    public String toString() {
        return "AutoSleepTimer{" +
                "event=" + event +
                ", time=" + time +
                ", offset=" + offset +
                '}';
    }
}
