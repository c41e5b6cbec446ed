/*
 * Generic contract for a host that keeps a current and an initial action for one device, typed by
 * device model D and action model A; its result callback takes only the action.
 */
package nl.daldevio.android.link.automation.action.base.edit;

import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public interface ActionEditInterface < D extends DeviceModel, A extends ActionModel > {
	public void setCurrentAction ( A currentAction, boolean forceUpdateInitial );
	public A getCurrentAction();
	public A getInitialAction();
	public void setInitialAction ( A currentAction );

	public void setDevice ( D device, boolean forceUpdateInitial );
	public D getDevice();


	public void onEditActionResult( A actionModel );

}
