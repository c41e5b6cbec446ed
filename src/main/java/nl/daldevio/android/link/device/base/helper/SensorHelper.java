/*
 * Restricts the default helper to device models whose state is a SensorStateModel and adds no
 * behaviour of its own.
 */
package nl.daldevio.android.link.device.base.helper;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.SensorStateModel;

public class SensorHelper<T extends DeviceModel<? extends SensorStateModel>> extends DefaultDeviceHelper<T> {
}
