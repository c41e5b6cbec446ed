/*
 * Describes the auto-sleep automation condition, whose schedule lives in a nested AutoSleepTimes
 * object holding start and end timers and the active days. Each condition creates its own
 * AutoSleepTimes up front, so getTimes is non-null unless setTimes was given null.
 * getExcludedConditions lists every ConditionType, AutoSleep included. Equality and hashing extend
 * ConditionModel's with the nested times.
 */
package nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.library.link.automation.model.condition.ConditionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;

/**
 * The {@link AutoSleepCondition} contains the start and end timers and the active days.
 */
public class AutoSleepCondition extends ConditionModel {

    public static final String AUTO_SLEEP_CONDITION_KEY = "auto_sleep";

    private static final String TAG = "AutoSleepCondition";

    /**
     * Each instance gets a fresh default, so two conditions share times only if setTimes is handed
     * the same object.
     */
    private AutoSleepTimes times = new AutoSleepTimes();

    @Override
    public List<ConditionType> getExcludedConditions() {
        // Builds a new list from all enum values on each call, so the list grows with any
        // ConditionType that is added; Arrays.asList makes it fixed-size.
        return Arrays.asList(ConditionType.values());
    }

    @Override
    public ConditionType getType() {
        return ConditionType.AutoSleep;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AutoSleepCondition)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AutoSleepCondition that = (AutoSleepCondition) o;

        // Delegates to AutoSleepTimes.equals, so two conditions match only when the base fields,
        // the start timer, the end timer and the day list all match.
        return getTimes() != null ? getTimes().equals(that.getTimes()) : that.getTimes() == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getTimes() != null ? getTimes().hashCode() : 0);
        return result;
    }

    public AutoSleepTimes getTimes() {
        return times;
    }

    public void setTimes(AutoSleepTimes times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return "AutoSleepCondition{" +
                "times=" + times +
                ", excludedConditions=" + getExcludedConditions() +
                ", type=" + getType() +
                '}';
    }


    /**
     * Nested schedule value with the same three fields, JSON keys and equality rules as
     * AutoSleepModel.
     */
    public static class AutoSleepTimes implements Serializable {

        @JsonProperty("starttime")
        private AutoSleepTimer startTime;

        @JsonProperty("endtime")
        private AutoSleepTimer endTime;

        private List<LinkDayEnum> days = Arrays.asList(LinkDayEnum.Monday, LinkDayEnum.Tuesday, LinkDayEnum.Wednesday,
                LinkDayEnum.Thursday, LinkDayEnum.Friday, LinkDayEnum.Saturday, LinkDayEnum.Sunday);

        /**
         * Starts with null timers and all seven days from Monday to Sunday. The default list is
         * fixed-size, so change the days by passing a new list to setDays.
         */
        public AutoSleepTimes() {
            // Needed for serialization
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

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof AutoSleepTimes)) {
                return false;
            }

            AutoSleepTimes that = (AutoSleepTimes) o;

            if (getStartTime() != null ? !getStartTime().equals(that.getStartTime()) : that.getStartTime() != null) {
                return false;
            }
            if (getEndTime() != null ? !getEndTime().equals(that.getEndTime()) : that.getEndTime() != null) {
                return false;
            }
            // Day order matters: the same days in a different order make two schedules unequal.
            return getDays() != null ? getDays().equals(that.getDays()) : that.getDays() == null;

        }

        @Override
        public int hashCode() {
            // Mixes the start, end and days hashes with factor 31, counting null as 0, matching
            // the three fields compared in equals.
            int result = getStartTime() != null ? getStartTime().hashCode() : 0;
            result = 31 * result + (getEndTime() != null ? getEndTime().hashCode() : 0);
            result = 31 * result + (getDays() != null ? getDays().hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "AutoSleepTimes{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", days=" + days +
                    '}';
        }
    }

}
