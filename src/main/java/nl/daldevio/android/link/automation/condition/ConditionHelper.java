/*
 * Base for condition helpers, typed by the condition model and the input screen they supply. Its
 * defaults report Unknown for both the condition type and the screen type and return no input
 * screen. A subclass that overrides nothing, like the auto-sleep helper, keeps these defaults.
 */
package nl.daldevio.android.link.automation.condition;

import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenProviderInterface;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public abstract class ConditionHelper<T extends ConditionModel, I extends InputScreen> implements
        AutomationInputScreenProviderInterface<I> {


    public ConditionType getConditionType() {
        return ConditionType.Unknown;
    }

    @Override
    public AutomationInputScreenType getAutomationInputScreenType() {
        return AutomationInputScreenType.Unknown;
    }

    @Override
    public I getAutomationInputScreen(TaskModel task) {
        return null;
    }

}
