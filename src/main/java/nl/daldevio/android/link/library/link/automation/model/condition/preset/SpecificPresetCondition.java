/*
 * Describes an automation condition tied to one preset, plus a trigger flag that starts out true.
 * The copy constructor, equals and hashCode build on the ConditionModel versions, and equals adds
 * the trigger flag and the preset to the base comparison.
 */
package nl.daldevio.android.link.library.link.automation.model.condition.preset;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import nl.daldevio.android.link.library.link.automation.model.condition.ConditionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class SpecificPresetCondition extends ConditionModel {

    public static final String SPECIFIC_PRESET_KEY = "preset";

    private boolean trigger = true;

    private LinkPresetEnum preset;

    public SpecificPresetCondition() {
        // No default behavior
    }

    public SpecificPresetCondition(SpecificPresetCondition specificPresetCondition) {
        super(specificPresetCondition);
        this.preset = specificPresetCondition.preset;
    }

    /**
     * The getter is marked for JSON output while the setter is excluded from Jackson binding, so
     * the flag is written out but not set through setTrigger when reading.
     */
    @JsonProperty
    public boolean isTrigger() {
        return trigger;
    }

    @JsonIgnore
    public void setTrigger(boolean trigger) {
        this.trigger = trigger;
    }

    @Override
    public ConditionType getType() {
        return ConditionType.SpecificPreset;
    }

    public LinkPresetEnum getPreset() {
        return preset;
    }

    public void setPreset(LinkPresetEnum preset) {
        this.preset = preset;
    }

    @Override
    public String toString() {
        return "SpecificPresetCondition{" +
                "preset=" + preset +
                ", type=" + getType() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpecificPresetCondition)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SpecificPresetCondition that = (SpecificPresetCondition) o;
        if (isTrigger() != that.isTrigger()) {
            return false;
        }
        // Presets are enum constants, so an identity check is enough, and it also treats two null
        // presets as equal.
        return getPreset() == that.getPreset();

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getPreset() != null ? getPreset().hashCode() : 0);
        // Trigger adds 1 or 0 after the preset hash, matching the fields equals compares.
        result = 31 * result + (isTrigger() ? 1 : 0);
        return result;
    }
}
