/*
 * Serializable pair of a device and the action for it, used as one row in the action list, with a
 * case-insensitive name comparator for sorting rows.
 */
package nl.daldevio.android.link.automation.action.base.adapter;

import java.io.Serializable;
import java.util.Comparator;

import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Both fields are public and the constructor accepts null for either; the row holder skips rows
 * that have no device.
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
	 * Replaces the action model despite its name; there is no other setter for it.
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
	 * Orders rows by device name, ignoring case. Rows whose row, device or name is null sort after
	 * named rows and compare as equal (0) to each other.
	 */
	public static Comparator COMPARE_BY_NAME = new Comparator<DeviceActionRowModel>() {
		@Override
		public int compare(DeviceActionRowModel deviceTaskRowModel, DeviceActionRowModel deviceTaskRowModel2) {
			String name = nameOf(deviceTaskRowModel);
			String name2 = nameOf(deviceTaskRowModel2);
			// Example: rows named "lamp" and "Lamp" compare as 0, "alpha" sorts before "Beta", and
			// a row with no name sorts after both.
			if(name == null) return name2 == null ? 0 : 1;
			if(name2 == null) return -1;
			return name.compareToIgnoreCase(name2);
		}

		// Null checks here keep sorting from throwing on rows that have no device.
		private String nameOf(DeviceActionRowModel row) {
			return row != null && row.getDeviceModel() != null ? row.getDeviceModel().getName() : null;
		}
	};
}
