/*
 * Implemented by the preset task edit activity: input screens report results or cancellation
 * through it, and the current task and device are read or replaced, with a flag that also makes
 * the new value the initial baseline later saves compare against.
 */
package nl.daldevio.android.link.automation.task.edit;

import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public interface TaskEditInterface
{
	public void onInputResult(TaskModel result, InputScreen inputTag);
	public void onInputCancel(InputScreen inputTag);

	public void setCurrentTask(TaskModel task, boolean isInitialTask);
	public TaskModel getCurrentTask();
	public TaskModel getInitialTask();
	public void setInitialTask(TaskModel task);
	public void setCurrentDevice(DeviceModel device, boolean isInitialDevice);
	public DeviceModel getCurrentDevice();
}
