/*
 * Models an automation action that sets an LED light to a LedStateModel state. It supplies the
 * action type and the shared doesSomething test, and leaves the device type to the base class or
 * to channel-specific subclasses that override it.
 */
package nl.daldevio.android.link.library.link.automation.model.action.device.led;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;

import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceStateActionModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;

/**
 * The LightDeviceAction describes the LED light and the state it needs to get.
 */
public class LightDeviceAction extends DeviceStateActionModel<LedStateModel> {

    public static final String LIGHT_DEVICE_ACTION_KEY = "device";

    private static final String TAG = "LightDeviceAction";

    /**
     * Default constructor.
     */
    public LightDeviceAction() {
        super();
        // Subclasses run this too through their implicit constructors, so every light action
        // creation is logged under this tag.
        Log.d(TAG, "creating light device action");
    }

    @Override
    public ActionType getType() {
        return ActionType.LightDeviceAction;
    }

    @Override
    public String toString() {
        // getSimpleName makes the label follow the runtime class whenever a subclass keeps this
        // toString.
        return getClass().getSimpleName() + "{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", state=" + state +
                '}';
    }

    @Override
    @JsonIgnore
    public boolean doesSomething() {
        // Same rule as the dimmer action: a missing state, a missing status or an Unknown status
        // all give false.
        return getState() != null && getState().getStatus() != null && SwitchStateStatus.Unknown != getState().getStatus();
    }

}
