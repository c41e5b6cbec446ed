/*
 * Fallback helper that the registry returns for unregistered types: it reports Unknown and returns
 * null for both the edit screen and a new action, so callers must check for null.
 */
package nl.daldevio.android.link.automation.action.base;

import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;

public class DefaultActionHelper extends ActionHelper {

	@Override
	public ActionType getActionType() {
		return ActionType.Unknown;
	}

	@Override
	public String toString() {
		return "ActionHelper{" +
				"actionType=" + getActionType() +
				'}';
	}

	@Override
	public ActionEditScreen getActionInputScreen(ActionModel actionModel) {
		return null;
	}

	@Override
	public ActionModel getNewActionInstance() {
		return null;
	}
}
