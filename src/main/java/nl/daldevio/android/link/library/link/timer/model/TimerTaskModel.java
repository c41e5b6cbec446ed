package nl.daldevio.android.link.library.link.timer.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import nl.daldevio.android.link.library.link.days.LinkDayEnum;

import org.joda.time.LocalTime;

/**
 * A timer task of one device: on the given days its timers switch the device on or off. An id of
 * -1 marks a task that is not on the gateway yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimerTaskModel implements Serializable {

    private int id = -1;

    private String title;

    /**
     * Named like its accessors, so the JSON key is "device_id".
     */
    private int device_id;

    private ArrayList<LinkDayEnum> days = new ArrayList<>();

    private ArrayList<Timer> timers = new ArrayList<>();

    public TimerTaskModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public ArrayList<LinkDayEnum> getDays() {
        return days;
    }

    public void setDays(ArrayList<LinkDayEnum> days) {
        this.days = days;
    }

    public ArrayList<Timer> getTimers() {
        return timers;
    }

    public void setTimers(ArrayList<Timer> timers) {
        this.timers = timers;
    }

    /**
     * The first timer whose action has the given status ("on" or "off"), or null.
     */
    public Timer getFirstTimerWithStatus(String status) {
        if (timers != null && status != null) {
            for (Timer timer : timers) {
                if (timer != null && timer.getAction() != null && status.equals(timer.getAction().getStatus())) {
                    return timer;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the first timer whose action has the same status as the given one, or adds it, so
     * there is one timer per status. The new timer ends up last.
     */
    public void addOrReplaceTimer(Timer timer) {
        if (timer == null) {
            return;
        }
        if (timers == null) {
            timers = new ArrayList<>();
        }

        String status = timer.getAction() != null ? timer.getAction().getStatus() : null;
        if (status != null) {
            for (Iterator<Timer> iterator = timers.iterator(); iterator.hasNext(); ) {
                Timer existing = iterator.next();
                if (existing != null && existing.getAction() != null && status.equals(existing.getAction().getStatus())) {
                    iterator.remove();
                    break;
                }
            }
        }
        timers.add(timer);
    }

    /**
     * A task is complete with a title, at least one day and at least one timer, all timers being
     * valid. Derived, so kept out of the JSON.
     */
    @JsonIgnore
    public boolean hasValidFields() {
        if (title == null || days == null || days.isEmpty() || timers == null || timers.isEmpty()) {
            return false;
        }
        for (Timer timer : timers) {
            if (timer == null || !timer.hasValidFields()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies through Java serialization. Any failure is printed and gives null, as does a null
     * argument.
     */
    public static TimerTaskModel deepClone(TimerTaskModel task) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(task);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);

            return (TimerTaskModel) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimerTaskModel)) return false;

        TimerTaskModel that = (TimerTaskModel) o;

        if (getId() != that.getId()) return false;
        if (getDevice_id() != that.getDevice_id()) return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) return false;
        // List equality is order-sensitive.
        if (getDays() != null ? !getDays().equals(that.getDays()) : that.getDays() != null) return false;
        return getTimers() != null ? getTimers().equals(that.getTimers()) : that.getTimers() == null;
    }

    @Override
    public int hashCode() {
        int result = getId();
        result = 31 * result + getDevice_id();
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getDays() != null ? getDays().hashCode() : 0);
        result = 31 * result + (getTimers() != null ? getTimers().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TimerTaskModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", device_id=" + device_id +
                ", days=" + days +
                ", timers=" + timers +
                '}';
    }

    /**
     * What a timer waits for: a fixed time, or sunrise or sunset shifted by an offset.
     */
    public enum Event implements Serializable {
        time("time"),
        sunrise("sunrise"),
        sunset("sunset"),
        unknown("unknown");

        private String type;

        Event(String type) {
            this.type = type;
        }

        /**
         * Case-insensitive. Null or an unmatched string gives unknown.
         */
        @JsonCreator
        public static Event fromString(String value) {
            for (Event event : values()) {
                if (event.getType().equalsIgnoreCase(value)) {
                    return event;
                }
            }
            return unknown;
        }

        @JsonValue
        final String type() {
            return type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * What a timer does: its status is "on" or "off".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Action implements Serializable {

        private String status;

        public Action() {
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Action)) return false;

            Action that = (Action) o;
            return getStatus() != null ? getStatus().equals(that.getStatus()) : that.getStatus() == null;
        }

        @Override
        public int hashCode() {
            return getStatus() != null ? getStatus().hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * One moment of a task. time is used for Event.time; offset (seconds) for sunrise and sunset.
     * variation lets the gateway vary the moment a little.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Timer implements Serializable {

        private Event event;

        /**
         * Written as "HH:mm", the clock time the timer requests send.
         */
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
        private LocalTime time;

        private int offset;

        private boolean variation;

        private Action action;

        public Timer() {
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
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

        public boolean isVariation() {
            return variation;
        }

        public void setVariation(boolean variation) {
            this.variation = variation;
        }

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        /**
         * True when a time is set.
         */
        @JsonIgnore
        public boolean hasValidTime() {
            return time != null;
        }

        /**
         * A known event and an action with a status; a time event also needs a time.
         */
        @JsonIgnore
        public boolean hasValidFields() {
            if (event == null || event == Event.unknown || action == null || action.getStatus() == null) {
                return false;
            }
            return event != Event.time || hasValidTime();
        }

        /**
         * Copies through Java serialization. Any failure is printed and gives null, as does a null
         * argument.
         */
        public static Timer deepClone(Timer timer) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(timer);

                ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
                ObjectInputStream ois = new ObjectInputStream(bis);

                return (Timer) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Timer)) return false;

            Timer that = (Timer) o;

            if (getOffset() != that.getOffset()) return false;
            if (isVariation() != that.isVariation()) return false;
            if (getEvent() != that.getEvent()) return false;
            if (getTime() != null ? !getTime().equals(that.getTime()) : that.getTime() != null) return false;
            return getAction() != null ? getAction().equals(that.getAction()) : that.getAction() == null;
        }

        @Override
        public int hashCode() {
            int result = getEvent() != null ? getEvent().hashCode() : 0;
            result = 31 * result + (getTime() != null ? getTime().hashCode() : 0);
            result = 31 * result + getOffset();
            result = 31 * result + (isVariation() ? 1 : 0);
            result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Timer{" +
                    "event=" + event +
                    ", time=" + time +
                    ", offset=" + offset +
                    ", variation=" + variation +
                    ", action=" + action +
                    '}';
        }
    }
}
