package nl.daldevio.android.link.automation.action.base.adapter;

import java.io.Serializable;
import java.util.Comparator;

import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Pairs a device with the action to run on it, for one list row. Being Serializable, its device
 * and action models must serialize too.
 */
public class DeviceActionRowModel implements Serializable {
	public DeviceModel deviceModel;
	public ActionModel actionModel;
	
	public DeviceActionRowModel(DeviceModel deviceModel, ActionModel actionModel) {
		super();
		this.deviceModel = deviceModel;
		this.actionModel = actionModel;
	}
	
	public DeviceModel getDeviceModel() {
		return deviceModel;
	}
	
	public void setDeviceModel(DeviceModel deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	public ActionModel getActionModel() {
		return actionModel;
	}
	
	/**
	 * Replaces the action model, despite the method name.
	 */
	public void setTaskModel(ActionModel actionModel) {
		this.actionModel = actionModel;
	}

	@Override
	public String toString() {
		return "DeviceTaskRowModel{" +
				"deviceModel=" + deviceModel +
				", actionModel=" + actionModel +
				'}';
	}

	/**
	 * Orders rows by device name, ignoring case. If either row, its device or its name is null,
	 * the two compare as equal (0).
	 */
	public static Comparator COMPARE_BY_NAME = new Comparator<DeviceActionRowModel>() {
		@Override
		public int compare(DeviceActionRowModel deviceTaskRowModel, DeviceActionRowModel deviceTaskRowModel2) {
			if(deviceTaskRowModel != null && deviceTaskRowModel.getDeviceModel() != null && deviceTaskRowModel.getDeviceModel().getName() != null
			&& deviceTaskRowModel2 != null && deviceTaskRowModel2.getDeviceModel() != null && deviceTaskRowModel2.getDeviceModel().getName() != null) {
				return deviceTaskRowModel.getDeviceModel().getName().compareToIgnoreCase(deviceTaskRowModel2.getDeviceModel().getName());
			} else return 0;
		}
	};
}
