/*
 * Condition helper for the specific-time condition. It reports the SpecificTime condition type and
 * the SpecificTimeInput screen type and supplies a SpecificTimeInputFragment for editing,
 * replacing each Unknown or null default of ConditionHelper.
 */
package nl.daldevio.android.link.automation.condition;

import nl.daldevio.android.link.automation.task.edit.input.SpecificTimeInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.time.SpecificTimeCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public class SpecificTimeConditionHelper extends ConditionHelper<SpecificTimeCondition, SpecificTimeInputFragment> {

    @Override
    public ConditionType getConditionType() {
        return ConditionType.SpecificTime;
    }

    @Override
    public AutomationInputScreenType getAutomationInputScreenType() {
        return AutomationInputScreenType.SpecificTimeInput;
    }

    @Override
    public SpecificTimeInputFragment getAutomationInputScreen(TaskModel task) {
        return new SpecificTimeInputFragment();
    }
}
