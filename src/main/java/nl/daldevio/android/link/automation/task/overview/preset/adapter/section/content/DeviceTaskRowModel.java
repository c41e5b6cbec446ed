package nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content;

import java.io.Serializable;
import java.util.Comparator;

import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Contains the information needed to describe a device task in the automation list.
 */
public class DeviceTaskRowModel implements Serializable {

    /**
     * Either model may be null. The holder skips rows that have no device.
     */
    public DeviceTaskRowModel(DeviceModel deviceModel, TaskModel taskModel) {
        this.deviceModel = deviceModel;
        this.taskModel = taskModel;
    }

    /**
     * Compares device names ignoring case, so "Lamp" and "lamp" are equal. A null row, device or
     * name sorts after named rows, and such rows compare as 0 to each other.
     */
    public static Comparator COMPARE_BY_NAME = new Comparator<DeviceTaskRowModel>() {
        public int compare(DeviceTaskRowModel first, DeviceTaskRowModel second) {
            String name = first != null && first.getDeviceModel() != null ? first.getDeviceModel().getName() : null;
            String name2 = second != null && second.getDeviceModel() != null ? second.getDeviceModel().getName() : null;
            if (name == null) return name2 == null ? 0 : 1;
            if (name2 == null) return -1;
            return name.compareToIgnoreCase(name2);
        }
    };

    /**
     * The row is serialized into a broadcast extra, so both models must be serializable as well.
     */
    public DeviceModel deviceModel;
    public TaskModel taskModel;

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    public TaskModel getTaskModel() {
        return taskModel;
    }

    public void setTaskModel(TaskModel taskModel) {
        this.taskModel = taskModel;
    }

    @Override
    public String toString() {
        return "DeviceTaskRowModel{" +
                "deviceModel=" + deviceModel +
                ", taskModel=" + taskModel +
                '}';
    }
}
