/*
 * Describes a time-input screen for the task editor by returning its screen type, its title string
 * and its icon to InputScreen.
 */
package nl.daldevio.android.link.automation.task.edit.input;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

public class SpecificTimeInputFragment extends InputScreen {

    public static final String SPECIFIC_TIME_INPUT_SCREEN_KEY = "specific_time_input";

    @Override
    protected AutomationInputScreenType getInputScreenType() {
        return AutomationInputScreenType.SpecificTimeInput;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.time_ago_hour);
    }

    /**
     * The body is empty, so a task handed in is neither shown nor stored through setCurrentValue,
     * unlike the other input screens that call it.
     */
    @Override
    protected void updateView(TaskModel task) {

    }

    @Override
    protected int getIconResource() {
        return R.drawable.ic_history_small;
    }
}
