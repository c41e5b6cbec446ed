/*
 * State for battery-powered sensors: adds a low_battery flag to DeviceState. equals and hashCode
 * fold the flag into the parent's result, so two states match only when both the DeviceState part
 * and the flag match.
 */
package nl.daldevio.android.link.library.link.device.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown state keys are skipped, so extra sensor fields in the JSON do not fail parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SensorStateModel extends DeviceState implements Serializable {

    @JsonProperty("low_battery")
    protected boolean lowBattery;

    public boolean isLowBattery() {
        return lowBattery;
    }

    public void setLowBattery(boolean lowBattery) {
        this.lowBattery = lowBattery;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SensorStateModel)) return false;
        if (!super.equals(o)) return false;
        SensorStateModel that = (SensorStateModel) o;
        return isLowBattery() == that.isLowBattery();
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (isLowBattery() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows only the flag, not the inherited DeviceState fields.
        return "SensorStateModel{" +
                "lowBattery=" + lowBattery +
                '}';
    }
}
