/*
 * Helper base for actions aimed at one device, adding a factory that stamps a device id on a fresh
 * action.
 */
package nl.daldevio.android.link.automation.action.base;

import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;

public abstract class DeviceActionHelper<T extends DeviceActionModel, I extends InputScreen> extends ActionHelper<T, I> {
	
	/**
	 * Relies on the subclass's getNewActionInstance() returning a non-null model.
	 */
	public T getNewActionInstance(int deviceId){
		T actionInstance = getNewActionInstance();
		actionInstance.setDeviceId(deviceId);
		return actionInstance;
	}

	@Override
	public String toString() {
		return "ActionHelper{" +
				"actionType=" + getActionType() +
				'}';
	}
}
