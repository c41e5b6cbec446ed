package nl.daldevio.android.link.automation.action.base;

import android.content.Context;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenProviderInterface;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public abstract class ActionHelper<T extends ActionModel, I extends InputScreen>
		implements AutomationInputScreenProviderInterface<I> {

	public ActionType getActionType() {
		return ActionType.Unknown;
	}

	public AutomationInputScreenType getAutomationInputScreenType() {
		return AutomationInputScreenType.Unknown;
	}

	public abstract ActionEditScreen getActionInputScreen(T actionModel);

	@Override
	public I getAutomationInputScreen(TaskModel taskModel) {
		return null;
	}

	/**
	 * Needs a non-null context to resolve the string resource; the action model is not read here.
	 */
	public String describeAction(Context context, T actionModel) {
		return context.getString(R.string.unknown);
	}

	public abstract T getNewActionInstance();

	@Override
	public String toString() {
		return "ActionHelper{" +
				"actionType=" + getActionType() +
				", inputScreenType=" + getAutomationInputScreenType() +
				'}';
	}
}
