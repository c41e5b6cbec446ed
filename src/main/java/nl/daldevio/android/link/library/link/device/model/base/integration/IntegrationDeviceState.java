/*
 * Device state for integration devices; it adds nothing to DeviceState beyond a constructor that
 * calls super.
 */
package nl.daldevio.android.link.library.link.device.model.base.integration;

import nl.daldevio.android.link.library.link.device.model.base.DeviceState;

public class IntegrationDeviceState extends DeviceState {

    /**
     * Constructor
     */
    public IntegrationDeviceState() {
        super();
    }
}
