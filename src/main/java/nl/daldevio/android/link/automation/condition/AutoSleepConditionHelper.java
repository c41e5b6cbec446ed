/*
 * Binds SpecificTimeCondition to SpecificTimeInputFragment but overrides nothing, so the base
 * class defaults apply.
 */
package nl.daldevio.android.link.automation.condition;

import nl.daldevio.android.link.automation.task.edit.input.SpecificTimeInputFragment;
import nl.daldevio.android.link.library.link.automation.model.condition.time.SpecificTimeCondition;

public class AutoSleepConditionHelper extends ConditionHelper<SpecificTimeCondition, SpecificTimeInputFragment> {
}
