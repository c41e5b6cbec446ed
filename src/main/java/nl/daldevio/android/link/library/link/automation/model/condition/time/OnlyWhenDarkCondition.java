package nl.daldevio.android.link.library.link.automation.model.condition.time;

import nl.daldevio.android.link.library.link.automation.model.condition.ConditionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;

/**
 * Condition that lets a task's actions run only while it is dark. It carries no fields; its
 * presence in the task is the setting.
 */
public class OnlyWhenDarkCondition extends ConditionModel {

    /**
     * Matches the string of ConditionType.OnlyWhenDark.
     */
    public static final String ONLY_WHEN_DARK_KEY = "only_when_dark";

    public OnlyWhenDarkCondition() {
        // No default behavior
    }

    @Override
    public ConditionType getType() {
        return ConditionType.OnlyWhenDark;
    }

    @Override
    public String toString() {
        return "OnlyWhenDarkCondition{" +
                "type=" + getType() +
                '}';
    }
}
