/*
 * Marker base for device screens that edit a device state; it adds nothing to DeviceInputScreen.
 */
package nl.daldevio.android.link.automation.task.edit.input.base;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public abstract class DeviceStateInputScreen<D extends DeviceModel> extends DeviceInputScreen<D> {


}
