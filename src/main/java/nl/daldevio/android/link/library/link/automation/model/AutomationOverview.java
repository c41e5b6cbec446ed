/*
 * Counts of configured away, sleep, holiday and home tasks, plus two flags, mapped from snake_case
 * JSON keys. It adds value equality, a hash code and a serialization-based deep copy. equals and
 * hashCode read the same six values through the getters, so they stay consistent with each other.
 * deepClone copies through an in-memory Java serialization round trip and returns null when that
 * fails.
 */
package nl.daldevio.android.link.library.link.automation.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AutomationOverview implements Serializable {

    /**
     * Has no JsonProperty, so Jackson maps it to the key "configured" through isConfigured and
     * setConfigured.
     */
    private boolean configured;

    @JsonProperty(value = "away_tasks")
    private int awayTasks;
    @JsonProperty(value = "sleep_tasks")
    private int sleepTasks;
    @JsonProperty(value = "holiday_tasks")
    private int holidayTasks;
    @JsonProperty(value = "home_tasks")
    private int homeTasks;
    @JsonProperty(value = "auto_sleep_configured")
    private boolean autoSleepConfigured;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof AutomationOverview)) return false;

        AutomationOverview that = (AutomationOverview) o;

        // Every field must match; the first difference returns false.
        if (isConfigured() != that.isConfigured()) return false;
        if (getAwayTasks() != that.getAwayTasks()) return false;
        if (getSleepTasks() != that.getSleepTasks()) return false;
        if (getHolidayTasks() != that.getHolidayTasks()) return false;
        if (getHomeTasks() != that.getHomeTasks()) return false;
        return !(isAutoSleepConfigured() != that.isAutoSleepConfigured());

    }

    @Override
    public int hashCode() {
        // Example: configured true, all four counts 0 and auto-sleep false give 1, 31, 961, 29791,
        // 923521 and finally 28629151. Large counts wrap around in int arithmetic, which is
        // harmless for a hash.
        int result = (isConfigured() ? 1 : 0);
        result = 31 * result + getAwayTasks();
        result = 31 * result + getSleepTasks();
        result = 31 * result + getHolidayTasks();
        result = 31 * result + getHomeTasks();
        result = 31 * result + (isAutoSleepConfigured() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AutomationOverview{" +
                "configured=" + configured +
                ", awayTasks=" + awayTasks +
                ", sleepTasks=" + sleepTasks +
                ", holidayTasks=" + holidayTasks +
                ", homeTasks=" + homeTasks +
                ", autoSleepConfigured=" + autoSleepConfigured +
                '}';
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public int getAwayTasks() {
        return awayTasks;
    }

    public void setAwayTasks(int awayTasks) {
        this.awayTasks = awayTasks;
    }

    public int getSleepTasks() {
        return sleepTasks;
    }

    public void setSleepTasks(int sleepTasks) {
        this.sleepTasks = sleepTasks;
    }

    public int getHolidayTasks() {
        return holidayTasks;
    }

    public void setHolidayTasks(int holidayTasks) {
        this.holidayTasks = holidayTasks;
    }

    public int getHomeTasks() {
        return homeTasks;
    }

    public void setHomeTasks(int homeTasks) {
        this.homeTasks = homeTasks;
    }

    public boolean isAutoSleepConfigured() {
        return autoSleepConfigured;
    }

    public void setAutoSleepConfigured(boolean autoSleepConfigured) {
        this.autoSleepConfigured = autoSleepConfigured;
    }

    public static AutomationOverview deepClone(AutomationOverview automationOverview) {
        // The copy shares no objects with the source. On any exception the stack trace is printed
        // and null is returned, and a null argument also gives null.
        AutomationOverview automationOverviewCopy = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(automationOverview);
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bin);
            automationOverviewCopy = (AutomationOverview) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return automationOverviewCopy;
    }
}
