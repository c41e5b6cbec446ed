/*
 * A device action that switches a device off after a delay, read and written with the
 * delay_seconds and trigger keys plus the device fields of DeviceActionModel. Its type is always
 * DeviceAutoOff. Equality adds the delay and trigger to the superclass's device checks.
 */
package nl.daldevio.android.link.library.link.automation.model.action.device;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.automation.model.action.ActionType;

public class AutoDeviceOff extends DeviceActionModel implements Serializable {

    /**
     * Negative values make the action do nothing; see doesSomething.
     */
    @JsonProperty("delay_seconds")
    private int delayInSeconds;

    private boolean trigger;

    public static final String AUTOMATIC_OFF_ACTION_KEY = "device_auto_off";

    public int getDelayInSeconds() {
        return delayInSeconds;
    }

    public void setDelayInSeconds(int delayInSeconds) {
        this.delayInSeconds = delayInSeconds;
    }

    @JsonProperty
    public boolean isTrigger() {
        return trigger;
    }

    /**
     * Jackson skips this setter, so trigger is written out through isTrigger but is not set
     * through this method from incoming JSON.
     */
    @JsonIgnore
    public void setTrigger(boolean trigger) {
        this.trigger = trigger;
    }

    @Override
    public ActionType getType() {
        return ActionType.DeviceAutoOff;
    }

    @Override
    public boolean doesSomething() {
        // Example: trigger true with delay 0 gives true. Trigger true with delay -1 gives false,
        // and so does trigger false.
        return isTrigger() && delayInSeconds > -1;
    }

    @Override
    public String toString() {
        return "AutoDeviceOff{" +
                "delayInSeconds=" + delayInSeconds +
                ", trigger=" + trigger +
                ", type=" + getType() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof AutoDeviceOff)) return false;

        if (!super.equals(o)) return false;

        AutoDeviceOff that = (AutoDeviceOff) o;

        if (getDelayInSeconds() != that.getDelayInSeconds()) return false;
        return !(isTrigger() != that.isTrigger());

    }

    @Override
    public int hashCode() {
        // Builds on the superclass hash so that it stays in line with equals, which also calls
        // super.equals.
        int result = super.hashCode();
        result = 31 * result + getDelayInSeconds();
        result = 31 * result + (isTrigger() ? 1 : 0);
        return result;
    }
}
