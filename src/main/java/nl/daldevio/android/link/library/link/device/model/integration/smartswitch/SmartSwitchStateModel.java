/*
 * Adds a single nullable SwitchStateStatus with a plain getter and setter to the inherited
 * integration state. Unlike the cleaner state, it defines no serializer, equals or JSON conversion
 * of its own.
 */
package nl.daldevio.android.link.library.link.device.model.integration.smartswitch;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.base.integration.IntegrationDeviceState;

/**
 * SmartSwitch state model
 */
public class SmartSwitchStateModel extends IntegrationDeviceState implements Serializable {

    private SwitchStateStatus status;

    public SwitchStateStatus getStatus() {
        return status;
    }

    public void setStatus(SwitchStateStatus status) {
        this.status = status;
    }
}
