/*
 * Callback contract that ActionEditActivity implements and sets on the edit screen it loads, so
 * the screen can read and set the current action, initial action and device, and can report
 * results together with itself and the device.
 */
package nl.daldevio.android.link.automation.action.base.edit;

import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public interface ActionEditResultInterface {
	public void setCurrentAction ( ActionModel currentAction, boolean forceUpdateInitial );
	public ActionModel getCurrentAction();
	public ActionModel getInitialAction();
	public void setInitialAction ( ActionModel currentAction );

	public void setDevice ( DeviceModel device, boolean forceUpdateInitial );
	public DeviceModel getDevice();

	public void onEditActionResult( ActionEditScreen source, DeviceModel deviceModel, ActionModel actionModel );
}
