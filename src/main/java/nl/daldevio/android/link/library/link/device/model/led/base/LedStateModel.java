/*
 * Holds an LED light's state: an optional colour, an on/off-style status, and two optional flags.
 * Jackson fills the flags from JSON through annotated setters, while their getters are ignored, so
 * the flags are read in but not written back out. Colour and status are written only when
 * non-null. toJSONObject builds a separate org.json form that carries just status and colour.
 * hasBigDifference compares two states using the hue, saturation and brightness accessors, which
 * yield -1 when no colour is set.
 */
package nl.daldevio.android.link.library.link.device.model.led.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import nl.daldevio.android.link.library.base.util.ObjCompare;
import nl.daldevio.android.link.library.link.device.model.base.DeviceState;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device state
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LedStateModel extends DeviceState implements Serializable {

    private static final String TAG = LedStateModel.class.toString();

    /**
     * Every field may be null. A null flag reads as false through getHeartbeat and isLowBattery,
     * and as null through the boxed isHeartbeat and isLow_battery.
     */
    private LedStateColorModel color;
    private Boolean heartbeat;
    private SwitchStateStatus status;
    private Boolean low_battery;

    public LedStateModel() {
    }

    /**
     * Deep-copies the colour so later colour edits do not leak between copies, while status and
     * the flags are copied by reference. A null source produces an all-null state.
     */
    public LedStateModel(LedStateModel toDuplicate) {
        if (toDuplicate != null) {

            color = toDuplicate.getColor() != null ? new LedStateColorModel(toDuplicate.getColor()) : null;

            heartbeat = toDuplicate.heartbeat;
            status = toDuplicate.status;
            low_battery = toDuplicate.low_battery;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public LedStateColorModel getColor() {
        return color;
    }

    /**
     * Collapses a null heartbeat to false. isHeartbeat returns the raw nullable value, and equals
     * and hashCode use that raw form.
     */
    @JsonIgnore
    public boolean getHeartbeat() {
        return heartbeat != null && heartbeat;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public SwitchStateStatus getStatus() {
        return status;
    }

    @JsonIgnore
    public boolean isLowBattery() {
        return low_battery != null && low_battery;
    }

    /**
     * Returns -1 without a colour, which makes a missing colour fall outside LedStateColorModel's
     * valid range. getSat and getBri follow the same rule.
     */
    @JsonIgnore
    public int getHue() {
        if (color != null) {
            return color.getHue();
        }

        return -1;
    }

    @JsonIgnore
    public int getSat() {
        if (color != null) {
            return color.getSaturation();
        }

        return -1;
    }

    @JsonIgnore
    public int getBri() {
        if (color != null) {
            return color.getBrightness();
        }

        return -1;
    }

    public void setColor(LedStateColorModel color) {
        this.color = color;
    }

    @JsonIgnore
    public Boolean isHeartbeat() {
        return heartbeat;
    }

    /**
     * Explicitly marked as a JSON property, so deserialisation still sets heartbeat even though
     * both of its getters are ignored. setLow_battery works the same way for "low_battery".
     */
    @JsonProperty
    public void setHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }

    @JsonProperty
    public void setStatus(SwitchStateStatus status) {
        this.status = status;
    }

    @JsonIgnore
    public Boolean isLow_battery() {
        return low_battery;
    }

    @JsonProperty
    public void setLow_battery(boolean low_battery) {
        this.low_battery = low_battery;
    }

    /**
     * Omits heartbeat and low_battery entirely. If the colour's conversion throws, the exception
     * is printed and the object is returned with only the status already added.
     */
    public JSONObject toJSONObject() {
        JSONObject state = new JSONObject();
        try {

            if (status != null) {
                state.put("status", getStatus().getType());
            }

            if (color != null) {
                state.put("color", color.toJSONObject());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return state;
    }

    /**
     * Requires the inherited equals to pass, then compares the boxed flags with null treated as a
     * distinct value, then compares colours by value and statuses by reference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LedStateModel)) return false;
        if (!super.equals(o)) return false;

        LedStateModel that = (LedStateModel) o;

        if (isHeartbeat() != null ? !isHeartbeat().equals(that.isHeartbeat()) : that.isHeartbeat() != null)
            return false;
        if (isLow_battery() != null ? !isLow_battery().equals(that.isLow_battery()) : that.isLow_battery() != null)
            return false;
        if (getColor() != null ? !getColor().equals(that.getColor()) : that.getColor() != null)
            return false;
        return getStatus() == that.getStatus();
    }

    @Override
    public int hashCode() {
        int result = getColor() != null ? getColor().hashCode() : 0;
        result = (result * 31) + (isHeartbeat() != null ? isHeartbeat().hashCode() : 0);
        result = (result * 31) + (getStatus() != null ? getStatus().hashCode() : 0);
        result = (result * 31) + (isLow_battery() != null ? isLow_battery().hashCode() : 0);
        return result;
    }

    /**
     * Checks status first, then saturation, hue and brightness, and needs a non-null previous
     * state. A component change of more than 10 counts as big, so hue 100 against 111 returns true
     * and 100 against 108 does not. A missing colour reads as -1, so going from no colour to hue
     * 50 gives |50-(-1)| = 51, which counts as big.
     */
    public boolean hasBigDifference(LedStateModel previousState) {
        if (ObjCompare.isDifferent(getStatus(), previousState.getStatus())) return true;
        else if (Math.abs(getSat() - previousState.getSat()) > 10) return true;
        else if (Math.abs(getHue() - previousState.getHue()) > 10) return true;
        else if (Math.abs(getBri() - previousState.getBri()) > 10) return true;
        return false;
    }

    public boolean hasColor() {
        return color != null;
    }

    @Override
    public String toString() {
        return "LedStateModel{" +
                "color=" + color +
                ", heartbeat=" + heartbeat +
                ", status='" + status + '\'' +
                ", low_battery=" + low_battery +
                '}';
    }

    /**
     * Overridden only to hide the inherited state value from Jackson output, while the returned
     * value stays unchanged.
     */
    @JsonIgnore
    @Override
    public String getStateValue() {
        return super.getStateValue();
    }
}
