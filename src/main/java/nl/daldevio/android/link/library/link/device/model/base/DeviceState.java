package nl.daldevio.android.link.library.link.device.model.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Base of every device "state" object. It has no fields itself; a device type without its own
 * state class (an unknown type) reads its state as this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceState implements Serializable {

    public DeviceState() {
        /* Do nothing */
    }

    /**
     * A single text value of the state. No state of this app has one, so it is null here and,
     * being null, never written to JSON; LedStateModel also hides it explicitly.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getStateValue() {
        return null;
    }

    /**
     * No fields, so any two states are equal at this level. Subclasses check their own class and
     * fields first.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof DeviceState;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "DeviceState{}";
    }
}
