/*
 * Edits the sleep-mode part of a task. A switch adds or removes both the AutoSleepActionModel and
 * an AutoSleep condition, and two 24-hour pickers set the condition's start and end times. Every
 * change clones the current task, edits the copy and passes it to updateView. updateView redraws
 * the switch, the settings visibility and the pickers, then stores the copy as the current value.
 * TimeListener debounces picker changes before they touch the task. setNewSleepTask, together with
 * shouldCreateNewTask and shouldRemoveTask, tells callers whether the edited task should be
 * created or removed.
 */
package nl.daldevio.android.link.automation.task.edit.input.autosleep;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.AutoSleepActionModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep.AutoSleepCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep.AutoSleepTimer;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

import org.joda.time.LocalTime;

public class SleepModeInputFragment extends InputScreen {

    public static final String SPECIFIC_TIME_INPUT_SCREEN_KEY = "specific_time_input";
    private static final String TAG = "SleepModeInputFragment";

    /**
     * Defaults to false, so shouldCreateNewTask keeps returning false until setNewSleepTask(true)
     * is called.
     */
    private boolean newSleepTask = false;

    private View settingsView;
    private View sleepModeRow;
    private SwitchCompat sleepModeToggle;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;

    private CompoundButton.OnCheckedChangeListener sleepModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            Log.d(TAG, getCurrentValue().toString());

            TaskModel liveModel = getCurrentValue();
            TaskModel newModel = TaskModel.deepClone(liveModel);

            // Turning on adds the action and a condition with default times. Turning off removes
            // both types, after which hasAutoSleepConditionAndAction returns false and updateView
            // hides the settings.
            if (isChecked) {
                newModel.replaceOrAddAction(new AutoSleepActionModel());
                newModel.replaceOrAddCondition(getStartCondition());
            } else {
                newModel.removeActionsOfType(ActionType.AutoSleepAction);
                newModel.removeConditionsOfType(ConditionType.AutoSleep);
            }
            updateView(newModel);
        }
    };

    /**
     * Debounces one picker: while the user keeps scrolling, the task is rewritten only after no
     * change has arrived for more than DELAY_BEFORE_NEXT_RUN milliseconds. startOrEnd selects
     * whether the condition's start time or end time is written.
     */
    class TimeListener implements TimePicker.OnTimeChangedListener {
        static final int DELAY_BEFORE_NEXT_RUN = 300;

        Runnable runnable;
        /**
         * Bound to the looper of the thread that creates the fragment, because both listeners are
         * built as field initializers.
         */
        Handler handler = new Handler();
        long timeInMs;
        int hourOfDay;
        int minute;
        boolean startOrEnd = false;

        public TimeListener(boolean startTime) {
            this.startOrEnd = startTime;
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // Each change refreshes the timestamp and the latest hour and minute, so only the last
            // values seen are applied.
            timeInMs = System.currentTimeMillis();
            this.hourOfDay = hourOfDay;
            this.minute = minute;

            // Only one runnable is pending at a time; later changes just update the fields it
            // reads.
            if (runnable == null) {

                // Applies the time only once the picker has been idle for the delay
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Example: changes arrive at 0 ms and 200 ms. The check at 300 ms sees 100
                        // ms and reposts; the check at 600 ms sees 400 ms and applies.
                        if ((System.currentTimeMillis() - timeInMs) > DELAY_BEFORE_NEXT_RUN) {

                            TaskModel liveModel = getCurrentValue();
                            TaskModel newModel = TaskModel.deepClone(liveModel);
                            // Reuses the condition already in the clone, so the other time slot is
                            // kept. A fresh condition is used only when the task has none.
                            AutoSleepCondition sleepCondition = (AutoSleepCondition) newModel.getConditionOfType(ConditionType.AutoSleep);
                            if(sleepCondition == null) {
                                sleepCondition = new AutoSleepCondition();
                            }
                            AutoSleepTimer timer = new AutoSleepTimer();
                            timer.setEvent(TimerTaskModel.Event.time);
                            // Seconds and milliseconds are zeroed, so the stored time holds only
                            // the picked hour and minute.
                            timer.setTime(new LocalTime()
                                    .withHourOfDay(getHourOfDay())
                                    .withMinuteOfHour(getMinute())
                                    .withSecondOfMinute(0)
                                    .withMillisOfSecond(0)
                            );
                            if(startOrEnd) {
                                sleepCondition.getTimes().setStartTime(timer);
                            } else {
                                sleepCondition.getTimes().setEndTime(timer);
                            }
                            newModel.replaceOrAddCondition(sleepCondition);
                            Log.d(TAG, (startOrEnd ? "start" : "end") + " time changed by runnable " + getHourOfDay() + ":" + getMinute());
                            updateView(newModel);
                            // Cleared after applying, so the next picker change schedules a fresh
                            // runnable.
                            runnable = null;
                        } else {
                            // Reposts the same runnable, so the wait starts again without a second
                            // runnable being created.
                            handler.postDelayed(runnable, DELAY_BEFORE_NEXT_RUN);
                        }
                    }
                };
                handler.postDelayed(runnable, DELAY_BEFORE_NEXT_RUN);
            }
        }

        public int getHourOfDay() {
            return hourOfDay;
        }

        public int getMinute() {
            return minute;
        }
    }

    /**
     * One listener per picker, each with its own handler, timestamp and pending runnable, so start
     * and end edits are debounced separately.
     */
    private TimeListener startListener = new TimeListener(true);
    private TimeListener endListener = new TimeListener(false);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_automation_automatic_sleep, null);

        settingsView = v.findViewById(R.id.settingsLayout);

        sleepModeRow = v.findViewById(R.id.sleepModeToggleRow);
        sleepModeToggle = (SwitchCompat) sleepModeRow.findViewById(R.id.toggleSwitch);
        sleepModeToggle.setOnCheckedChangeListener(sleepModeListener);

        startTimePicker = (TimePicker) v.findViewById(R.id.startTimePicker);
        startTimePicker.setIs24HourView(true);
        startTimePicker.setOnTimeChangedListener(startListener);

        endTimePicker = (TimePicker) v.findViewById(R.id.endTimePicker);
        endTimePicker.setIs24HourView(true);
        endTimePicker.setOnTimeChangedListener(endListener);

        return v;
    }

    @Override
    protected AutomationInputScreenType getInputScreenType() {
        return AutomationInputScreenType.AutomaticOff;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.automation_automatic_sleep_mode_title);
    }

    @Override
    protected void updateView(TaskModel task) {
        // A null task leaves the view and the stored value unchanged.
        if (task != null) {
            final boolean sleepModeEnabled = hasAutoSleepConditionAndAction(task);

            // GONE hides the pickers without keeping their space while sleep mode is off.
            int visibility = sleepModeEnabled ? View.VISIBLE : View.GONE;
            // Removing the listener so we don't get an infinite loop of updates.
            sleepModeToggle.setOnCheckedChangeListener(null);
            sleepModeToggle.setChecked(sleepModeEnabled);
            sleepModeToggle.setOnCheckedChangeListener(sleepModeListener);

            if (settingsView.getVisibility() != visibility) {
                settingsView.setVisibility(visibility);
            }

            if (sleepModeEnabled) {
                // The picker listeners are detached while the stored times are written, so setting
                // the pickers does not start a debounce that would write the same times back.
                // getTime is only reached when sleep mode is enabled, so it returns a time here.
                startTimePicker.setOnTimeChangedListener(null);
                startTimePicker.setCurrentHour(getTime(task, true).getHourOfDay());
                startTimePicker.setCurrentMinute(getTime(task, true).getMinuteOfHour());
                startTimePicker.setOnTimeChangedListener(startListener);

                endTimePicker.setOnTimeChangedListener(null);
                endTimePicker.setCurrentHour(getTime(task, false).getHourOfDay());
                endTimePicker.setCurrentMinute(getTime(task, false).getMinuteOfHour());
                endTimePicker.setOnTimeChangedListener(endListener);
            }

            // Stored before the base call, so the switch and picker listeners clone this task on
            // their next change.
            setCurrentValue(task);
            super.updateView(task);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the stored current value on every resume, redrawing the switch, the
        // visibility and the pickers.
        updateView(getCurrentValue());
    }

    /**
     * Sleep mode counts as on only when both the AutoSleep condition and the AutoSleepAction are
     * present; either one alone reads as off.
     */
    private boolean hasAutoSleepConditionAndAction(TaskModel task) {
        return task.getConditionOfType(ConditionType.AutoSleep) != null && task.getActionOfType(ActionType.AutoSleepAction) != null;
    }

    /**
     * Builds the condition added when the switch is turned on, with both slots filled as
     * clock-time events with zero offset.
     */
    private AutoSleepCondition getStartCondition() {
        AutoSleepCondition condition = new AutoSleepCondition();

        AutoSleepTimer startTime = new AutoSleepTimer();
        //Default 23:30
        startTime.setEvent(TimerTaskModel.Event.time);
        startTime.setOffset(0);
        startTime.setTime(new LocalTime()
                .withHourOfDay(23)
                .withMinuteOfHour(30)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0));

        condition.getTimes().setStartTime(startTime);

        AutoSleepTimer endTime = new AutoSleepTimer();
        //Default 08:00
        endTime.setEvent(TimerTaskModel.Event.time);
        endTime.setOffset(0);
        endTime.setTime(new LocalTime()
                .withHourOfDay(8)
                .withMinuteOfHour(0)
                .withSecondOfMinute(0)
                .withMillisOfSecond(0));

        condition.getTimes().setEndTime(endTime);

        return condition;
    }

    public void setNewSleepTask(boolean newSleepTask) {
        this.newSleepTask = newSleepTask;
    }

    public boolean isNewSleepTask() {
        return newSleepTask;
    }

    /**
     * Returns a copy of the start or end time, or MIDNIGHT when that slot is empty. It returns
     * null when the task lacks the sleep condition or action, or when an exception is thrown,
     * which is logged.
     */
    private LocalTime getTime(TaskModel task, boolean start) {
        LocalTime localTime = null;

        try {
            if (hasAutoSleepConditionAndAction(task)) {
                AutoSleepCondition condition = (AutoSleepCondition) task.getConditionOfType(ConditionType.AutoSleep);

                if (condition != null) {
                    localTime = LocalTime.MIDNIGHT;
                    if (start) {
                        if (condition.getTimes().getStartTime() != null) {
                            localTime = condition.getTimes().getStartTime().getTime();
                        }
                    } else {
                        if (condition.getTimes().getEndTime() != null) {
                            localTime = condition.getTimes().getEndTime().getTime();
                        }
                    }
                    return new LocalTime(localTime);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * True for an existing sleep task that no longer has both sleep parts, for example after the
     * switch was turned off.
     */
    public boolean shouldRemoveTask(TaskModel task) {
        return !isNewSleepTask() && task != null && !hasAutoSleepConditionAndAction(task);
    }

    /**
     * True for a task marked as new that now has both sleep parts, for example after the switch
     * was turned on.
     */
    public boolean shouldCreateNewTask(TaskModel task) {
        return isNewSleepTask() && task != null && hasAutoSleepConditionAndAction(task);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.ic_history_small;
    }
}
