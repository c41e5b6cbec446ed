/*
 * Checks the model rules that the automation screens apply when they save, with no screen on
 * display. It covers whether the sleep screen creates, removes or edits its window, how a preset
 * task read from JSON keeps its typed actions and swaps its conditions, and how TaskUtils words
 * timer day sets and next runs. Task and timer models are read from JSON through
 * JacksonRequest.mapper, the same mapper that writes them back. Sleep windows come from the window
 * helper at the bottom. Expected wording is read from the app's own resources and locale, so it
 * follows whichever translation the run resolves.
 */
package nl.daldevio.android.link.automation;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;

import nl.daldevio.android.link.automation.task.edit.input.autosleep.v13.SleepModeInputFragmentV13;
import nl.daldevio.android.link.library.base.request.JacksonRequest;
import nl.daldevio.android.link.library.link.automation.model.action.device.AutoDeviceOff;
import nl.daldevio.android.link.library.link.automation.model.action.device.dimmer.DimmerSocketDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep.AutoSleepTimer;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.timer.TaskUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the automation save points rest on. */
@RunWith(RobolectricTestRunner.class)
public class AutomationRulesTest {

    /** Automatic sleep: a new window is created once both times are set, a cleared one is removed. */
    @Test
    public void sleepSavePointChoosesCreateRemoveOrEdit() {
        // The fragment is constructed but never attached; its deciding methods are called directly
        // with each model.
        SleepModeInputFragmentV13 screen = new SleepModeInputFragmentV13();
        // full has both a 23:00 start and a 07:00 end; half has only the start.
        AutoSleepModel full = window(true, true);
        AutoSleepModel half = window(true, false);

        // For a new task, only a complete window is created, and a half-filled one is neither
        // created nor removed.
        screen.setNewSleepTask(true);
        assertTrue(screen.shouldCreateNewTask(full));
        assertFalse(screen.shouldCreateNewTask(half));
        assertFalse(screen.shouldRemoveTask(half));

        // For an existing task nothing is created: a complete window is kept, which leaves the
        // edit path, a window missing its end is removed, and a null model is not.
        screen.setNewSleepTask(false);
        assertFalse(screen.shouldCreateNewTask(full));
        assertFalse(screen.shouldRemoveTask(full));
        assertTrue(screen.shouldRemoveTask(half));
        assertFalse(screen.shouldRemoveTask(null));
    }

    /** A preset task as the Link sends it: typed device actions, and only-when-dark added and dropped. */
    @Test
    public void presetTaskConditionsAreAddedAndDropped() throws Exception {
        // The dimmer action carries state on at 40, the auto-off action a 600 second delay, and
        // the conditions are a preset and only-when-dark.
        TaskModel task = JacksonRequest.mapper.readValue("{\"id\":4,"
                + "\"conditions\":[{\"type\":\"preset\",\"preset\":\"away\"},{\"type\":\"only_when_dark\"}],"
                + "\"actions\":[{\"type\":\"device\",\"device_id\":3,\"device_type\":\"hw_dimmer\",\"state\":{\"status\":\"on\",\"brightness\":40}},"
                + "{\"type\":\"device_auto_off\",\"device_id\":3,\"device_type\":\"hw_dimmer\",\"delay_seconds\":600}]}", TaskModel.class);

        assertEquals(4, task.getId());
        // The generic device action typed hw_dimmer is read into a DimmerSocketDeviceAction, and
        // the auto-off delay_seconds comes back through getDelayInSeconds.
        assertTrue(task.getActionOfType(DimmerSocketDeviceAction.class) instanceof DimmerSocketDeviceAction);
        assertEquals(600, ((AutoDeviceOff) task.getActionOfType(AutoDeviceOff.class)).getDelayInSeconds());
        assertNotNull(task.getConditionOfType(ConditionType.OnlyWhenDark));

        // Edits go to a deep clone. Because the clone stops equalling the original once it loses
        // only-when-dark, the original must have kept its own condition list.
        TaskModel edited = TaskModel.deepClone(task);
        edited.removeAllConditionsExceptType(ConditionType.SpecificPreset);
        assertNull(edited.getConditionOfType(ConditionType.OnlyWhenDark));
        assertNotNull(edited.getConditionOfType(ConditionType.SpecificPreset));
        assertFalse(edited.equals(task));

        // Adding only-when-dark twice still leaves two conditions, so the second call replaces
        // rather than appends, and the clone equals the original again.
        edited.replaceOrAddCondition(new OnlyWhenDarkCondition());
        edited.replaceOrAddCondition(new OnlyWhenDarkCondition());
        assertEquals(2, edited.getConditions().size());
        assertTrue(edited.equals(task));

        // Serialising writes the type discriminators back out, for the condition and for the
        // device action alike.
        String written = JacksonRequest.mapper.writeValueAsString(edited);
        assertTrue(written, written.contains("\"type\":\"only_when_dark\"") && written.contains("\"type\":\"device\""));
    }

    /** A timer's day set and its next run as the timer rows and the preset card word them. */
    @Test
    public void timerDaySetsAndNextRunsAreWorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // All seven days, in shuffled order, still collapse to the every-day text with its first
        // letter raised to upper case.
        ArrayList<LinkDayEnum> week = new ArrayList<>(Arrays.asList(LinkDayEnum.Saturday, LinkDayEnum.Monday, LinkDayEnum.Sunday,
                LinkDayEnum.Tuesday, LinkDayEnum.Friday, LinkDayEnum.Wednesday, LinkDayEnum.Thursday));
        String everyDay = context.getString(R.string.abracadabra_timer_every_day_of_week);
        assertEquals(everyDay.substring(0, 1).toUpperCase() + everyDay.substring(1), TaskUtils.getDaysOfWeek(week));
        String[] shortNames = new DateFormatSymbols(App.getLocale()).getShortWeekdays();
        // Two days read as Monday's short name, the and text, then Friday's, with the first letter
        // raised; an empty list gives an empty string.
        String two = shortNames[Calendar.MONDAY] + context.getString(R.string.and) + shortNames[Calendar.FRIDAY];
        assertEquals(two.substring(0, 1).toUpperCase() + two.substring(1),
                TaskUtils.getDaysOfWeek(new ArrayList<>(Arrays.asList(LinkDayEnum.Monday, LinkDayEnum.Friday))));
        assertEquals("", TaskUtils.getDaysOfWeek(new ArrayList<LinkDayEnum>()));

        // The timer runs on Monday and Friday, switching on at 07:30 and off at 23:00.
        TimerTaskModel timer = JacksonRequest.mapper.readValue("{\"id\":2,\"title\":\"Evening\",\"device_id\":3,"
                + "\"days\":[\"monday\",\"friday\"],\"timers\":[{\"event\":\"time\",\"time\":\"07:30\",\"offset\":0,"
                + "\"action\":{\"status\":\"on\"}},{\"event\":\"time\",\"time\":\"23:00\",\"action\":{\"status\":\"off\"}}]}",
                TimerTaskModel.class);
        DateTime now = DateTime.now(DateTimeZone.UTC);
        // A moment one day ahead opens with the lowercased tomorrow text, and five days ahead with
        // the days text filled with 5; a timer built with no data describes as an empty string.
        String tomorrow = TaskUtils.timerTaskDescribeNextOccurrence(timer, now.plusDays(1));
        assertTrue(tomorrow, tomorrow.startsWith(context.getString(R.string.abracadabra_timer_task_next_occurrence_tomorrow).toLowerCase()));
        String later = TaskUtils.timerTaskDescribeNextOccurrence(timer, now.plusDays(5));
        assertTrue(later, later.startsWith(context.getString(R.string.abracadabra_timer_task_next_occurrence_days, 5).toLowerCase()));
        assertEquals("", TaskUtils.timerTaskDescribeNextOccurrence(new TimerTaskModel(), now));
    }

    /**
     * Builds a sleep window with a 23:00 start and a 07:00 end, each a time-event timer; a side
     * passed as false is left unset on the model.
     */
    private static AutoSleepModel window(boolean start, boolean end) {
        AutoSleepModel model = new AutoSleepModel();
        if (start) {
            AutoSleepTimer timer = new AutoSleepTimer();
            timer.setEvent(TimerTaskModel.Event.time);
            timer.setTime(new LocalTime(23, 0));
            model.setStartTime(timer);
        }
        if (end) {
            AutoSleepTimer timer = new AutoSleepTimer();
            timer.setEvent(TimerTaskModel.Event.time);
            timer.setTime(new LocalTime(7, 0));
            model.setEndTime(timer);
        }
        return model;
    }
}
