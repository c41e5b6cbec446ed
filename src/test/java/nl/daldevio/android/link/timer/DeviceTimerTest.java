/*
 * Robolectric tests of timers and presets for the "Reading lamp" dimmer, driven through the app's
 * screens. Each test reaches the device's timers page through openDeviceTasks: control tab, room,
 * long-pressed tile, flipped details card, then settings. It then works on a timer's details page
 * or a preset's edit page. Finally it polls standIns.gateway until the stored timers or tasks show
 * the change. setUp makes a fresh signed-in standIns for every test, and tearDown stops both sync
 * loops before closing it. ControlScreens.advance is called between taps so posted work and
 * animations get time to run.
 */
package nl.daldevio.android.link.timer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.AutomationEditPresetTaskActivity;
import nl.daldevio.android.link.device.base.details.container.DetailsContainerFragment;
import nl.daldevio.android.link.device.dimmer.settings.DimmerSocketSettingsActivity;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.RoomScreens;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.timer.details.TaskDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTimerTest {
    /**
     * The tag under which Screens.dialog finds the time-picker dialog.
     */
    private static final String PICKER = "fragment_edit_link_timer_timer";

    private StandIns standIns;

    @Before
    public void setUp() {
        // Each test starts from a new signed-in state, so timers from an earlier test never show
        // up.
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        ControlScreens.stopSync();
        RoomScreens.stopSync();
        standIns.close();
    }

    /** H18: a timer for the reading lamp made for weekdays, with its on and off times. */
    @Test
    public void timerIsCreatedForWeekdays() {
        // On an empty list the only row is the new-timer row, so the details page starts blank.
        TaskDetailsActivity details = openNewTimer();
        final View root = details.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.taskName)).setText("Evening light");
        // The first row sets the on-time and the second the off-time, which the assertion below
        // reads back as time=07:00 and time=23:00.
        pickTime(details, root.findViewById(R.id.time1Layout), 7);
        pickTime(details, root.findViewById(R.id.time2Layout), 23);
        // Rows 5 and 6 are tapped to uncheck them, leaving five of seven days; the assertions
        // expect saturday and sunday to be the two that went.
        RecyclerView days = (RecyclerView) root.findViewById(R.id.daySelectorList);
        ((CheckBox) days.getChildAt(6).findViewById(R.id.dayCheckBox)).performClick();
        ((CheckBox) days.getChildAt(5).findViewById(R.id.dayCheckBox)).performClick();
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);

        // Exactly one stored timer means the save went through once.
        SettingsScreens.waitFor(() -> standIns.gateway.getTimers().size() == 1, 5000);
        Map<String, Object> timer = standIns.gateway.getTimers().get(0);
        assertEquals("Evening light", timer.get("title"));
        List<?> stored = (List<?>) timer.get("days");
        assertEquals(5, stored.size());
        assertFalse(stored.contains("saturday") || stored.contains("sunday"));
        // The stored switch entries are compared through their string form, where each one shows
        // as time=HH:MM.
        String switches = timer.get("timers").toString();
        assertTrue(switches, switches.contains("time=07:00") && switches.contains("time=23:00"));
    }

    /** H18: a new timer is also saved by the toolbar's back arrow. */
    @Test
    public void newTimerIsSavedOnBack() {
        TaskDetailsActivity details = openNewTimer();
        ((EditText) details.findViewById(R.id.taskName)).setText("Night light");
        pickTime(details, details.findViewById(R.id.time1Layout), 21);
        pickTime(details, details.findViewById(R.id.time2Layout), 23);
        // The toolbar's navigation arrow is used instead of the save action; it must store the new
        // timer too.
        ControlScreens.clickNavigation((Toolbar) details.findViewById(R.id.toolbar));

        SettingsScreens.waitFor(() -> standIns.gateway.getTimers().size() == 1, 5000);
        assertEquals("Night light", standIns.gateway.getTimers().get(0).get("title"));
    }

    /** H18: an existing timer renamed on its details page, then removed there. */
    @Test
    public void timerIsEditedAndRemoved() {
        // Device id 3 is the one the reading lamp's screens use, as the deviceid check and
        // presetStatus(3, ...) below also assume.
        standIns.gateway.addTimer(3, "Morning", Arrays.asList("monday", "tuesday"), "07:00", "08:30");
        final Activity settings = openDeviceTasks("Reading lamp");
        final RecyclerView timers = (RecyclerView) settings.findViewById(R.id.listTimerTask);
        // Two rows are the stored timer plus the new-timer row.
        SettingsScreens.waitFor(() -> timers.getChildCount() == 2, 10000);

        final TaskDetailsActivity details = openTimer(settings, timers);
        final EditText name = (EditText) details.findViewById(R.id.taskName);
        name.setText("Early morning");
        // An hour turned and then cancelled leaves the saved on-time as it was.
        pickTime(details, details.findViewById(R.id.time1Layout), 9, R.id.cancelButton);
        // Going back through the arrow stores the rename.
        ControlScreens.clickNavigation((Toolbar) details.findViewById(R.id.toolbar));
        // Waiting on the title alone is enough; the next two lines then show that the time and
        // days were left unchanged.
        SettingsScreens.waitFor(() -> "Early morning".equals(standIns.gateway.getTimers().get(0).get("title")), 5000);
        assertTrue(standIns.gateway.getTimers().get(0).get("timers").toString().contains("time=07:00"));
        assertEquals(Arrays.asList("monday", "tuesday"), standIns.gateway.getTimers().get(0).get("days"));

        // The list still has the timer at row 0, so openTimer reaches the same timer again.
        TaskDetailsActivity again = openTimer(settings, timers);
        again.findViewById(R.id.removeButton).performClick();
        SettingsScreens.waitFor(() -> standIns.gateway.getTimers().isEmpty(), 5000);
    }

    /** H17: from the dimmer's own settings, Sleep switches it off. */
    @Test
    public void devicePresetBehaviourIsEditedFromItsSettings() {
        final Activity settings = openDeviceTasks("Reading lamp");
        final View root = settings.getWindow().getDecorView();
        // Preset rows are found by their title text, which appears only once the settings have
        // loaded.
        SettingsScreens.waitFor(() -> Screens.shows(root, Screens.string(R.string.preset_sleep_title)), 10000);
        Screens.click(root, Screens.string(R.string.preset_sleep_title));
        ControlScreens.advance(100);
        final AutomationEditPresetTaskActivity edit = Host.startNext(settings);
        final View editRoot = edit.getWindow().getDecorView();
        // The edit page lists three on/off choices; tapping the third one must lead to the "off"
        // status that presetStatus reads below.
        SettingsScreens.waitFor(() -> editRoot.findViewById(R.id.onOffList) != null
                && ((RecyclerView) editRoot.findViewById(R.id.onOffList)).getChildCount() == 3, 5000);
        ((RecyclerView) editRoot.findViewById(R.id.onOffList)).getChildAt(2).performClick();
        Host.settle(100);
        // Back on the edit page is what saves the choice.
        edit.onBackPressed();

        // presetStatus returns null until a matching task exists, and "off".equals(null) is false,
        // so this keeps waiting until the task is there.
        SettingsScreens.waitFor(() -> "off".equals(presetStatus(3, "sleep")), 5000);
    }

    /** Tapping a timer, the new-timer row and a preset row opens their pages without telling other apps. */
    @Test
    public void timerAndPresetTapsStayInTheApp() {
        standIns.gateway.addTimer(3, "Morning", Arrays.asList("monday"), "07:00", "08:30");
        final Activity settings = openDeviceTasks("Reading lamp");
        final RecyclerView timers = (RecyclerView) settings.findViewById(R.id.listTimerTask);
        SettingsScreens.waitFor(() -> timers.getChildCount() == 2, 10000);
        // Row 0 is the stored timer and opens its page by task id; row 1 is the new-timer row and
        // passes the device id, 3.
        timers.getChildAt(0).performClick();
        ControlScreens.advance(100);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // the start caused by the tap just before it.
        assertTrue(shadowOf(settings).getNextStartedActivity().getIntExtra("taskid", -1) != -1);
        timers.getChildAt(1).performClick();
        ControlScreens.advance(100);
        assertEquals(3, shadowOf(settings).getNextStartedActivity().getIntExtra("deviceid", -1));
        final View root = settings.getWindow().getDecorView();
        SettingsScreens.waitFor(() -> Screens.shows(root, Screens.string(R.string.preset_away_title)), 10000);
        Screens.click(root, Screens.string(R.string.preset_away_title));
        ControlScreens.advance(100);
        assertEquals(AutomationEditPresetTaskActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // None of the broadcasts the application sent during the test may carry one of these
        // actions.
        List<String> rows = Arrays.asList("task_is_edited", "new_task_is_created", "presetSelected");
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(sent.getAction(), rows.contains(sent.getAction()));
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** The reading lamp's "new timer" row, until its empty details page is in. */
    private TaskDetailsActivity openNewTimer() {
        final Activity settings = openDeviceTasks("Reading lamp");
        final RecyclerView timers = (RecyclerView) settings.findViewById(R.id.listTimerTask);
        // A single row means no timer is stored yet, only the new-timer row.
        SettingsScreens.waitFor(() -> timers.getChildCount() == 1, 10000);
        timers.getChildAt(0).performClick();
        ControlScreens.advance(100);
        TaskDetailsActivity details = Host.startNext(settings);
        // After the details page starts, time is advanced, the test waits for the name field, then
        // advances further before returning the page.
        ControlScreens.advance(400);
        final View root = details.getWindow().getDecorView();
        SettingsScreens.waitFor(() -> root.findViewById(R.id.taskName) != null, 5000);
        ControlScreens.advance(1100);
        return details;
    }

    /** Taps the first timer row and waits until its details have loaded from the Link. */
    private static TaskDetailsActivity openTimer(Activity settings, RecyclerView timers) {
        // The first row is always taken, so callers must have a stored timer at the top of the
        // list.
        timers.getChildAt(0).performClick();
        ControlScreens.advance(100);
        final TaskDetailsActivity details = Host.startNext(settings);
        ControlScreens.advance(400);
        // A non-empty name shows that the stored timer's details have been filled in, not just
        // that the layout exists.
        SettingsScreens.waitFor(() -> details.findViewById(R.id.taskName) != null
                && ((EditText) details.findViewById(R.id.taskName)).getText().length() > 0, 5000);
        ControlScreens.advance(1100);
        return details;
    }

    /** The device's settings (tile held, card flipped, settings) on its timers page. */
    private Activity openDeviceTasks(String deviceName) {
        MainActivity main = ControlScreens.openControlTab();
        RoomScreens.chooseRoom(main, "Living room");
        ControlScreens.longPress(ControlScreens.tile(main, deviceName));
        ControlScreens.advance(500);
        // The long press opens the details card as a dialog under DetailsContainerFragment.TAG.
        View card = ControlScreens.dialog(main, DetailsContainerFragment.TAG);
        ViewPager pager = (ViewPager) card.findViewById(R.id.view_pager);
        // The shown page is looked up again before each tap, because flipping changes what the
        // current page holds.
        currentPage(pager).findViewById(R.id.flipButton).performClick();
        ControlScreens.advance(1000);
        currentPage(pager).findViewById(R.id.rightButton).performClick();
        // The right button on the flipped side starts the dimmer's settings screen; ledTasksRow
        // then switches it to its timers page.
        final DimmerSocketSettingsActivity settings = Host.startNext(main);
        ControlScreens.advance(400);
        settings.findViewById(R.id.ledTasksRow).performClick();
        ControlScreens.advance(400);
        return settings;
    }

    /**
     * Returns the page whose left edge is within 2 px of the pager's scroll offset. For example,
     * with scrollX 1080 it picks the child whose left is 1080. If none matches, it throws an
     * AssertionError so the test fails.
     */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Math.abs(child.getLeft() - pager.getScrollX()) < 2) {
                return child;
            }
        }
        throw new AssertionError("no current page");
    }

    /** The status that the Link's task of the device for the preset sets, or null. */
    private String presetStatus(int deviceId, String preset) {
        // Only tasks whose conditions mention preset=<name> are read; the first action for the
        // device whose state is a map gives the status.
        for (Map<String, Object> task : standIns.gateway.getTasks()) {
            if (!task.get("conditions").toString().contains("preset=" + preset)) {
                continue;
            }
            for (Object item : (List<?>) task.get("actions")) {
                Map<?, ?> action = (Map<?, ?>) item;
                // Integer.valueOf(deviceId).equals(...) is false for a missing or non-Integer
                // device_id, so such actions are skipped without casting.
                if (Integer.valueOf(deviceId).equals(action.get("device_id")) && action.get("state") instanceof Map) {
                    return (String) ((Map<?, ?>) action.get("state")).get("status");
                }
            }
        }
        return null;
    }

    /** Opens the time picker of the row, turns the hour wheel and confirms. */
    private static void pickTime(Activity details, View row, int hour) {
        // Confirms with the OK button; the other overload takes the button to press.
        pickTime(details, row, hour, R.id.okButton);
    }

    /** Opens the time picker of the row, turns the hour wheel and closes it with the button. */
    private static void pickTime(Activity details, View row, int hour, int button) {
        row.performClick();
        ControlScreens.advance(100);
        View dialog = Screens.dialog(details, PICKER);
        NumberPicker hours = (NumberPicker) dialog.findViewById(R.id.hourPicker);
        // NumberPicker.setValue does not notify the listener, so the next line calls it by hand.
        // For hour 7 the call is onValueChange(hours, 12, 7), always with 12 as the old value.
        hours.setValue(hour);
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 12, hour);
        // okButton keeps the turned hour; cancelButton throws it away.
        dialog.findViewById(button).performClick();
        ControlScreens.advance(100);
    }
}
