/*
 * Supplies the auto-sleep action to the action framework. It reports the action type, creates
 * blank AutoSleepActionModel instances and supplies a SleepModeInputFragment as the task input
 * screen.
 */
package nl.daldevio.android.link.automation.action.sleepmode;

import nl.daldevio.android.link.automation.action.base.ActionHelper;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.SleepModeInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.AutoSleepActionModel;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public class AutoSleepActionHelper extends ActionHelper {
    @Override
    public ActionType getActionType() {
        return ActionType.AutoSleepAction;
    }

    @Override
    public InputScreen getAutomationInputScreen(TaskModel taskModel) {
        // A fresh fragment is built on every call, and the task argument is not used.
        return new SleepModeInputFragment();
    }

    @Override
    public ActionModel getNewActionInstance() {
        return new AutoSleepActionModel();
    }

    @Override
    public ActionEditScreen getActionInputScreen(ActionModel actionModel) {
        // Returns null for every model, so this helper offers no per-action edit screen; the
        // sleep-mode fragment is its only screen.
        return null;
    }

    @Override
    public AutomationInputScreenType getAutomationInputScreenType() {
        // Null here, not one of the AutomationInputScreenType constants.
        return null;
    }
}
