/*
 * Describes an automation condition that fires at one moment, given as a Joda DateTime. Copying,
 * equality and hashing extend the ConditionModel versions with the timestamp. The
 * excluded-condition list is inherited unchanged.
 */
package nl.daldevio.android.link.library.link.automation.model.condition.time;

import java.util.List;

import nl.daldevio.android.link.library.link.automation.model.condition.ConditionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;

import org.joda.time.DateTime;

/**
 * This condition requires a timestamp on which the rule should trigger.
 */
public class SpecificTimeCondition extends ConditionModel {

    public static final String SPECIFIC_TIME_KEY = "specific_time";

    private DateTime timestamp;

    public SpecificTimeCondition() {
        super();
    }

    /**
     * Copy constructor. The timestamp is shared, which is enough because Joda DateTime
     * is immutable.
     */
    public SpecificTimeCondition(SpecificTimeCondition specificTimeCondition) {
        super(specificTimeCondition);
        this.timestamp = specificTimeCondition.timestamp;
    }

    @Override
    public ConditionType getType() {
        return ConditionType.SpecificTime;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public List<ConditionType> getExcludedConditions() {
        // Returns exactly what the base class gives and adds no exclusions of its own.
        List<ConditionType> conditionTypes = super.getExcludedConditions();

        return conditionTypes;
    }

    @Override
    public String toString() {
        return "SpecificTimeCondition{" +
                "timestamp=" + timestamp +
                ", type=" + getType() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpecificTimeCondition)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SpecificTimeCondition that = (SpecificTimeCondition) o;
        // Joda DateTime equality compares both the instant and the chronology, time zone included,
        // so the same instant in two zones does not count as equal here.
        return getTimestamp() != null ? getTimestamp().equals(that.getTimestamp()) : that.getTimestamp() == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the timestamp hash into the base hash with factor 31, with null adding 0, matching
        // the fields that equals uses.
        result = 31 * result + (getTimestamp() != null ? getTimestamp().hashCode() : 0);
        return result;
    }
}
