/*
 * Drives the automation screens end to end under Robolectric, from home settings into automation,
 * then into the Away preset and the reading lamp's dimmer page. It then checks what the save on
 * leaving each screen did on the gateway held by standIns. Each test signs in through a fresh
 * StandIns, and afterwards stops HomeSettingsScreens sync and closes it. Screens are waited for
 * with Host.idleUntil, given a condition and a 5000 ms limit. Results are read back as plain maps
 * of the gateway's tasks, devices and auto-sleep, and taskOf and status pull a preset task and its
 * device status out of them.
 */
package nl.daldevio.android.link.automation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.v13.SleepModeInputFragmentV13;
import nl.daldevio.android.link.automation.task.edit.input.dimmer.DimmerPresetInputFragment;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.HomeSettingsScreens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresetAutomationTest {
    /**
     * Per-test session opened signed in by setUp and closed by tearDown; its gateway is where
     * every test reads the saved result.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        HomeSettingsScreens.stopSync();
        standIns.close();
    }

    /** H15: Away switches the reading lamp on, only when dark. */
    @Test
    public void presetSwitchesDeviceOnOnlyWhenDark() {
        final AutomationActivity automation = openReadingLampOnAway();
        final View root = automation.getWindow().getDecorView();

        RecyclerView onOff = (RecyclerView) root.findViewById(R.id.onOffList);
        // The second row of the on/off list is the choice the test expects to be saved as on.
        onOff.getChildAt(1).performClick();
        Host.settle(100);
        SwitchCompat onlyDark = (SwitchCompat) root.findViewById(R.id.onlyWhenDarkRow).findViewById(R.id.toggleSwitch);
        // The switch is marked pressed before the click, as a finger tap would leave it.
        onlyDark.setPressed(true);
        onlyDark.performClick();
        // Leaving the page is the save point that sends the task to the gateway.
        automation.onBackPressed();

        // The save does not finish at once, so the test polls for up to five seconds until the
        // lamp's Away task holds status on.
        Host.idleUntil(() -> "on".equals(status(taskOf(standIns.gateway.deviceId("Reading lamp"), "away"))), 5000);
        Map<String, Object> task = taskOf(standIns.gateway.deviceId("Reading lamp"), "away");
        assertTrue(task.get("conditions").toString(), task.get("conditions").toString().contains("only_when_dark"));
        // Selecting Away on the gateway then turns the lamp's own state to on.
        standIns.gateway.setPreset("away");
        assertEquals("on", ((Map<?, ?>) standIns.gateway.getDevice(standIns.gateway.deviceId("Reading lamp")).get("state")).get("status"));
    }

    /** Preventive lighting chosen on Away: the save point edits the device, not its task. */
    @Test
    public void preventiveLightingSavesTheDeviceOnly() {
        final AutomationActivity automation = openReadingLampOnAway();
        final View root = automation.getWindow().getDecorView();

        // With preventive lighting chosen, leaving the page saves through a device edit instead of
        // the task.
        root.findViewById(R.id.preventiveRow).performClick();
        automation.onBackPressed();

        final int lamp = standIns.gateway.deviceId("Reading lamp");
        Host.idleUntil(() -> Boolean.TRUE.equals(standIns.gateway.getDevice(lamp).get("preventive")), 5000);
        // The task is left alone, so its device status stays unknown.
        assertEquals("unknown", status(taskOf(lamp, "away")));
    }

    /** Preventive lighting chosen on Away and the device edit fails once: Retry sends the device edit again. */
    @Test
    public void retryRepeatsAFailedDeviceEdit() {
        final AutomationActivity automation = openReadingLampOnAway();
        final View root = automation.getWindow().getDecorView();

        final int lamp = standIns.gateway.deviceId("Reading lamp");
        // The next request on this lamp's device path answers 503, so the first device edit fails.
        standIns.gateway.failNext("devices/" + lamp, 503);
        root.findViewById(R.id.preventiveRow).performClick();
        automation.onBackPressed();
        // Answering the dialog positively sends the device edit again; the dialog closing and
        // preventive reading true show that the second send went through.
        SettingsScreens.answer(DialogAction.POSITIVE);

        Host.idleUntil(() -> SettingsScreens.shownDialog() == null, 5000);
        assertEquals(Boolean.TRUE, standIns.gateway.getDevice(lamp).get("preventive"));
    }

    /** Tapping Away and then the reading lamp opens its page without telling other apps. */
    @Test
    public void presetAndDeviceTapsStayInTheApp() {
        openReadingLampOnAway();
        // No broadcast the app sent during the taps may carry the presetSelected or task_is_edited
        // action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(sent.getAction(), "presetSelected".equals(sent.getAction()) || "task_is_edited".equals(sent.getAction()));
        }
    }

    /** H16: automatic sleep switched on, its start time changed, saved on the Link. */
    @Test
    public void automaticSleepIsSwitchedOnWithItsTimes() throws Exception {
        final AutomationActivity automation = openAutomation();
        final View root = automation.getWindow().getDecorView();
        root.findViewById(R.id.sleepRow).performClick();
        Host.idleUntil(() -> current(automation) instanceof SleepModeInputFragmentV13, 5000);

        // The switch sits inside the sleep toggle row; clicking it turns automatic sleep on before
        // the start time is set to 22:15.
        root.findViewById(R.id.sleepModeToggleRow).findViewById(R.id.toggleSwitch).performClick();
        TimePicker start = (TimePicker) root.findViewById(R.id.startTimePicker);
        start.setCurrentHour(22);
        start.setCurrentMinute(15);
        // Before leaving, time moves on ControlScreens, then on the real clock, then on
        // ControlScreens again, 350 ms at each step.
        ControlScreens.advance(350);
        Thread.sleep(350);
        ControlScreens.advance(350);
        automation.onBackPressed();

        Host.idleUntil(() -> standIns.gateway.getAutoSleep() != null, 5000);
        Map<String, Object> sleep = standIns.gateway.getAutoSleep();
        assertEquals("22:15", ((Map<?, ?>) sleep.get("starttime")).get("time"));
        // Only the start was changed, so the end the Link receives is 08:00, the value the screen
        // began with.
        assertEquals("08:00", ((Map<?, ?>) sleep.get("endtime")).get("time"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Automation, Away chosen, with the reading lamp's page open. */
    private AutomationActivity openReadingLampOnAway() {
        final AutomationActivity automation = openAutomation();
        final View root = automation.getWindow().getDecorView();
        // Clicks Away, waits for the Reading lamp entry to show, clicks it, and returns once the
        // dimmer preset fragment fills the content frame.
        Screens.click(root, "Away");
        Host.idleUntil(() -> Screens.shows(root, "Reading lamp"), 5000);
        Screens.click(root, "Reading lamp");
        Host.idleUntil(() -> current(automation) instanceof DimmerPresetInputFragment, 5000);
        return automation;
    }

    private AutomationActivity openAutomation() {
        // The automation row is clicked only once it exists and is visible; Host.startNext then
        // yields the activity that this click started.
        final Activity settings = HomeSettingsScreens.open();
        Host.idleUntil(() -> settings.findViewById(R.id.automationRow) != null
                && settings.findViewById(R.id.automationRow).getVisibility() == View.VISIBLE, 5000);
        settings.findViewById(R.id.automationRow).performClick();
        final AutomationActivity automation = Host.startNext(settings);
        Host.idleUntil(() -> Screens.shows(automation.getWindow().getDecorView(), "Away"), 5000);
        return automation;
    }

    private static Fragment current(AutomationActivity activity) {
        // The fragment now in the content frame, used to tell which input page is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The Link's task of the device for the preset. */
    private Map<String, Object> taskOf(int deviceId, String preset) {
        for (Map<String, Object> task : standIns.gateway.getTasks()) {
            String text = task.toString();
            // Matches on the map's text form. The comma after the id keeps device 3 from matching
            // device_id=31, the first match wins, and null means there is no such task yet.
            if (text.contains("preset=" + preset) && text.contains("device_id=" + deviceId + ",")) {
                return task;
            }
        }
        return null;
    }

    private static Object status(Map<String, Object> task) {
        if (task == null) {
            return null;
        }
        // Takes the status of the first action whose state is a map, so an action with no state,
        // such as device_auto_off, is passed over; a null task or no such action gives null.
        for (Object action : (List<?>) task.get("actions")) {
            Object state = ((Map<?, ?>) action).get("state");
            if (state instanceof Map) {
                return ((Map<?, ?>) state).get("status");
            }
        }
        return null;
    }
}
