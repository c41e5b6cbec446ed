package nl.daldevio.android.link.library.link.automation.model.action;

/**
 * Action that puts the Link in sleep mode. It carries no fields of its own; the times live in the
 * task's AutoSleepCondition.
 */
public class AutoSleepActionModel extends ActionModel {

    /**
     * Matches the string of ActionType.AutoSleepAction.
     */
    public static final String AUTO_SLEEP_ACTION_KEY = "auto_sleep";

    public AutoSleepActionModel() {
    }

    @Override
    public ActionType getType() {
        return ActionType.AutoSleepAction;
    }

    /**
     * Having the action is what switches sleep mode on.
     */
    @Override
    public boolean doesSomething() {
        return true;
    }

    @Override
    public String toString() {
        return "AutoSleepActionModel{" +
                "type=" + getType() +
                '}';
    }
}
