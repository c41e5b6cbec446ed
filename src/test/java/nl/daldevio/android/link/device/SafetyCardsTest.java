/*
 * Puts a device into an alarm or overdue state on the gateway, then launches the app and waits
 * until the home tab shows the card title built from the same string resources. The test then
 * opens the card, clicks one option by its text, and waits for the effect on the gateway: an
 * action-log entry, a new last_tested value, or the preset turning to home. home() sets the main
 * field, which each test reads after calling it. The tests run with ShadowSleepingSystemClock in
 * place of the system clock.
 */
package nl.daldevio.android.link.device;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.support.ShadowSleepingSystemClock;

import static nl.daldevio.android.link.support.Screens.click;
import static nl.daldevio.android.link.support.Screens.launch;
import static nl.daldevio.android.link.support.Screens.openCard;
import static nl.daldevio.android.link.support.Screens.shows;
import static nl.daldevio.android.link.support.Screens.string;
import static org.junit.Assert.assertTrue;

/** The smoke, water and door/window cards on the home tab and the options of their expanded cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class SafetyCardsTest {

    private StandIns standIns;
    private Activity main;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /**
     * Looks the device up by name and replaces its state with a map holding only the given status.
     */
    private void report(String device, String status) {
        standIns.gateway.setDeviceState(standIns.gateway.deviceId(device), Collections.<String, Object>singletonMap("status", status));
    }

    private void home(final String title) {
        main = launch();
        // Idles up to 15 s, because the card shows only once the app has read the device states
        // from the gateway.
        Host.idleUntil(() -> shows(main.getWindow().getDecorView(), title), 15000);
    }

    private boolean logged(String entry) {
        // Matches a substring of the whole action log's text, so the trailing space in an entry is
        // part of the match.
        return standIns.gateway.getActionLog().toString().contains(entry);
    }

    @Test
    public void smokeAlarmCardReportsAFalseAlarm() {
        report("Smoke detector", "smoke");
        // The title is formatted with the room name, as the card shows it.
        String title = string(R.string.card_multiple_smoke_status_1_room_smoke_detected, "Living room");
        home(title);

        click(openCard(main, title), string(R.string.notification_action_false_alarm));
        Host.idleUntil(() -> logged("false alarm "), 5000);
    }

    @Test
    public void waterAlarmCardAlertsTheHelpContacts() {
        report("Leak detector", "leak");
        String title = string(R.string.card_multiple_water_status_1_room_leak_detected, "Living room");
        home(title);

        click(openCard(main, title), string(R.string.notification_action_text_contacts));
        Host.idleUntil(() -> logged("help contacts informed of "), 5000);
    }

    @Test
    public void smokeTestCardSkipsTheOverdueTest() {
        // An old last_tested value makes the home tab show the test-required card.
        standIns.gateway.setDeviceFields(standIns.gateway.deviceId("Smoke detector"),
                Collections.<String, Object>singletonMap("last_tested", "2020-01-01T10:00:00+01:00"));
        home(string(R.string.card_multiple_smoke_status_test_required));

        click(openCard(main, string(R.string.card_multiple_smoke_status_test_required)), string(R.string.card_smoke_expanded_test_overdue_skip));
        // Passes once last_tested holds any value other than the old one.
        Host.idleUntil(() -> !"2020-01-01T10:00:00+01:00".equals(standIns.gateway.getDevice(standIns.gateway.deviceId("Smoke detector")).get("last_tested")), 5000);
    }

    @Test
    public void doorWindowAlarmCardNamesTheOpenDoorsAndTurnsTheAlarmOff() {
        // Two more contact sensors are added beside the Front door, and all three are marked for
        // security.
        standIns.gateway.addDevice(GatewayStandIn.CONTACT, "Back door");
        standIns.gateway.addDevice(GatewayStandIn.CONTACT, "Garage door");
        for (String door : new String[]{"Front door", "Back door", "Garage door"}) {
            standIns.gateway.setDeviceFields(standIns.gateway.deviceId(door), Collections.<String, Object>singletonMap("security", true));
        }
        standIns.gateway.setInformDelay("after_approval");
        // Starting in away lets the later wait see the preset change to home.
        standIns.gateway.setPreset("away");
        report("Front door", "open");
        report("Back door", "open");
        report("Garage door", "open");
        // The plural form for three doors, with the count also passed as its format argument.
        String doors = RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.device_string_contact_sensor_door, 3, 3);
        String title = string(R.string.card_door_window_status_single_sensor_type_opened, doors);
        home(title);

        View card = openCard(main, title);
        // On failure, the message lists every text the card shows.
        assertTrue(Host.visibleTexts(card).toString(), shows(card, title));
        click(card, string(R.string.card_door_window_option_disable_alarm));
        // Disabling the alarm shows on the gateway as the preset turning to home.
        Host.idleUntil(() -> "home".equals(standIns.gateway.getPreset()), 5000);
    }
}
