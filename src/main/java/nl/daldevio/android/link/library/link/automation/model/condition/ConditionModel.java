package nl.daldevio.android.link.library.link.automation.model.condition;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.SpecificTimeCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep.AutoSleepCondition;

/**
 * Base of all task conditions. The subclass is chosen from the existing "type" property, which
 * getType writes. A missing or unlisted type falls back to this class, whose type is Unknown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", defaultImpl = ConditionModel.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = SpecificPresetCondition.class, name = SpecificPresetCondition.SPECIFIC_PRESET_KEY),
        @JsonSubTypes.Type(value = SpecificTimeCondition.class, name = SpecificTimeCondition.SPECIFIC_TIME_KEY),
        @JsonSubTypes.Type(value = AutoSleepCondition.class, name = AutoSleepCondition.AUTO_SLEEP_CONDITION_KEY),
        @JsonSubTypes.Type(value = OnlyWhenDarkCondition.class, name = OnlyWhenDarkCondition.ONLY_WHEN_DARK_KEY)
})
public class ConditionModel implements Serializable {

    public ConditionModel() {
    }

    /**
     * Copy constructor. The base holds no fields, so there is nothing to copy here.
     */
    public ConditionModel(ConditionModel conditionModel) {
    }

    /**
     * Subclasses report their own type; the base is Unknown.
     */
    public ConditionType getType() {
        return ConditionType.Unknown;
    }

    /**
     * Condition types that cannot be combined with this one. The base excludes none and returns a
     * new list on every call. Derived, so kept out of the JSON.
     */
    @JsonIgnore
    public List<ConditionType> getExcludedConditions() {
        return new ArrayList<>();
    }

    /**
     * Conditions of the same type are equal here; subclasses add their own fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConditionModel)) return false;

        ConditionModel that = (ConditionModel) o;
        return getType() == that.getType();
    }

    @Override
    public int hashCode() {
        return getType() != null ? getType().hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ConditionModel{" +
                "type=" + getType() +
                '}';
    }
}
