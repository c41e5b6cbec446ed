/*
 * Robolectric tests of the home tab's card grid. Each test runs the app against the gateway held
 * by a StandIns instance, which is started signed in before the test and closed after it. A test
 * first changes the gateway's devices, preset, timers or alarm, then launches the main activity
 * and waits for a card text before it acts. Some changes are made while the app is running, to
 * check that the grid follows them. Assertions read the screen, such as card texts in
 * notificationGridView, toasts, started intents and dialogs, or they read the gateway's own state
 * and logs.
 */
package nl.daldevio.android.link.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.activity.AddSelectDeviceActivity;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.update.fragment.UpdateInfoDialogFragment;
import nl.daldevio.android.link.support.ShadowSleepingSystemClock;

import static nl.daldevio.android.link.support.Screens.click;
import static nl.daldevio.android.link.support.Screens.dialog;
import static nl.daldevio.android.link.support.Screens.launch;
import static nl.daldevio.android.link.support.Screens.openCard;
import static nl.daldevio.android.link.support.Screens.shows;
import static nl.daldevio.android.link.support.Screens.showsPart;
import static nl.daldevio.android.link.support.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class HomeCardsTest {

    /**
     * Day names passed to addTimer, so each timer covers all seven days whatever weekday the test
     * runs on.
     */
    private static final List<String> EVERY_DAY = Arrays.asList("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");

    /**
     * A new one for each test, built in setUp and closed in tearDown.
     */
    private StandIns standIns;
    /**
     * Set by launch(), in home() or directly in a test; every helper below reads views from it, so
     * each needs a launch first.
     */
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
     * Looks up the device by its name and sets one field on it; the tests call it before launch to
     * mark a device secured or preventive.
     */
    private void set(String device, String key, Object value) {
        standIns.gateway.setDeviceFields(standIns.gateway.deviceId(device), Collections.singletonMap(key, value));
    }

    /** The app from its start, until the home tab shows the text. */
    private View home(String text) {
        main = launch();
        return waitFor(text);
    }

    /**
     * Returns the activity's decor view once its texts include the given one; main must already be
     * set by launch().
     */
    private View waitFor(final String text) {
        final View root = main.getWindow().getDecorView();
        // The lambda re-reads the screen on each check, so it sees cards that arrive after the
        // launch.
        Host.idleUntil(() -> shows(root, text), 15000);
        return root;
    }

    /** The preset that the preset-changed card in the home grid names, or null. */
    private String presetCardText() {
        // The search inside notificationGridView returns the first presetText view in the grid, or
        // null while no preset-changed card is bound.
        TextView preset = main.findViewById(R.id.notificationGridView).findViewById(R.id.presetText);
        return preset == null ? null : preset.getText().toString();
    }

    /** The device each row of the preset-changed card's timer list names, in order. */
    private static List<String> lampsIn(RecyclerView timers) {
        List<String> lamps = new ArrayList<>();
        // Only rows the RecyclerView has laid out as children are read, so a row off screen would
        // be absent from the list.
        for (int i = 0; i < timers.getChildCount(); i++) {
            lamps.add(((TextView) timers.getChildAt(i).findViewById(R.id.subject)).getText().toString());
        }
        return lamps;
    }

    /** The texts of the card at the position of the home grid. */
    private String cardAt(int position) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.notificationGridView);
        // findViewHolderForAdapterPosition gives null for a position that is not bound, for
        // example before the grid has loaded, so callers check for null first.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? null : Host.visibleTexts(holder.itemView).toString();
    }

    @Test
    public void homeShowsTheLinkAndItsCards() {
        // Waiting for the door contact card means the grid has loaded; the other card texts are
        // then checked without further waiting.
        View screen = home(string(R.string.card_door_contact_status_all_sensors_closed));

        assertTrue(shows(screen, "Link"));
        assertTrue(shows(screen, string(R.string.preset_home_title)));
        assertTrue(shows(screen, string(R.string.card_multiple_smoke_status_normal)));
        assertTrue(shows(screen, string(R.string.card_multiple_water_status_normal)));
    }

    /** The grid follows the Link's order: an alarm card moves up, and back down when it ends. */
    @Test
    public void cardsFollowTheLinksOrder() {
        home(string(R.string.card_door_contact_status_all_sensors_closed));
        String smokeDetected = string(R.string.card_multiple_smoke_status_1_room_smoke_detected, "Living room");
        // Passing cardAt(0) as the message prints the actual card texts when the door card is not
        // first.
        assertTrue(cardAt(0), cardAt(0).contains(string(R.string.card_door_contact_status_all_sensors_closed)));

        // Setting the smoke detector's status to smoke on the gateway should move the smoke card,
        // which names its room, to position 0 and push the door card to 1.
        standIns.gateway.setDeviceState(standIns.gateway.deviceId("Smoke detector"), Collections.<String, Object>singletonMap("status", "smoke"));
        Host.idleUntil(() -> cardAt(0) != null && cardAt(0).contains(smokeDetected), 10000);
        assertTrue(cardAt(1), cardAt(1).contains(string(R.string.card_door_contact_status_all_sensors_closed)));

        // With the status back at ok, the order is expected to return: the door card first, the
        // normal smoke card second.
        standIns.gateway.setDeviceState(standIns.gateway.deviceId("Smoke detector"), Collections.<String, Object>singletonMap("status", "ok"));
        Host.idleUntil(() -> cardAt(0) != null && cardAt(0).contains(string(R.string.card_door_contact_status_all_sensors_closed)), 10000);
        assertTrue(cardAt(1), cardAt(1).contains(string(R.string.card_multiple_smoke_status_normal)));
    }

    @Test
    public void securityCardArmsAwayAndHolidayAndTurnsTheAlarmOff() {
        set("Front door", "security", true);
        // With the front door secured, the home tab is expected to show the security card in its
        // off state.
        home(string(R.string.card_security_system_off));

        click(openCard(main, string(R.string.card_security_system_off)), string(R.string.card_security_system_option_activate_away));
        // The gateway's preset is checked first and the card's on text second, so both the request
        // and the screen's refresh are covered.
        Host.idleUntil(() -> "away".equals(standIns.gateway.getPreset()), 5000);
        waitFor(string(R.string.card_security_system_on));

        // The disable-alarm option, taken from the door and window option strings, should bring
        // the preset back to home.
        click(openCard(main, string(R.string.card_security_system_on)), string(R.string.card_door_window_option_disable_alarm));
        Host.idleUntil(() -> "home".equals(standIns.gateway.getPreset()), 5000);
        waitFor(string(R.string.card_security_system_off));

        click(openCard(main, string(R.string.card_security_system_off)), string(R.string.card_security_system_option_activate_holiday));
        Host.idleUntil(() -> "holiday".equals(standIns.gateway.getPreset()), 5000);
    }

    /** A preset the Link refuses is reported, as the card's dialog has already closed. */
    @Test
    public void securityCardSaysWhenAwayOrHolidayFails() {
        set("Front door", "security", true);
        home(string(R.string.card_security_system_off));

        // failNext arms a 503 answer for the next preset request; it is armed again before the
        // second attempt so that each option is tested against its own failure.
        standIns.gateway.failNext("preset", 503);
        click(openCard(main, string(R.string.card_security_system_off)), string(R.string.card_security_system_option_activate_away));
        // The toast text is compared as literal English, so the test depends on the default string
        // resources.
        Host.idleUntil(() -> "Could not switch to away".equals(ShadowToast.getTextOfLatestToast()), 5000);

        standIns.gateway.failNext("preset", 503);
        click(openCard(main, string(R.string.card_security_system_off)), string(R.string.card_security_system_option_activate_holiday));
        Host.idleUntil(() -> "Could not switch to holiday".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The triggered card names the open sensor, not every secured one, and informs the help contacts. */
    @Test
    public void securityCardInformsTheHelpContactsOfAnAlarm() {
        set("Front door", "security", true);
        // A second secured contact, which stays closed, lets the test show that the card names
        // only the open sensor.
        standIns.gateway.setDeviceFields(standIns.gateway.addDevice(GatewayStandIn.CONTACT, "Back door"),
                Collections.<String, Object>singletonMap("security", true));
        // The after_approval inform delay, the away preset and the open front door together are
        // expected to put the security card into its delay state, the text home() waits for.
        standIns.gateway.setInformDelay("after_approval");
        standIns.gateway.setPreset("away");
        standIns.gateway.setDeviceState(standIns.gateway.deviceId("Front door"), Collections.<String, Object>singletonMap("status", "open"));
        home(string(R.string.card_security_system_delay_title));

        View card = openCard(main, string(R.string.card_security_system_delay_title));
        String texts = Host.visibleTexts(card).toString();
        assertTrue(texts, texts.contains("Front door") && !texts.contains("Back door"));
        click(card, string(R.string.card_door_window_option_notify_contacts));

        // The expected log line is built from the notification_id of the gateway's current alarm,
        // so it only matches the alarm raised above.
        final String informed = "help contacts informed of " + standIns.gateway.getAlarm().get("notification_id");
        Host.idleUntil(() -> standIns.gateway.getActionLog().toString().contains(informed), 5000);
    }

    /** The Link's preset-changed card shows each new preset, and each timer set once. */
    @Test
    public void presetChangedCardShowsEachNewPreset() {
        // Timers start an hour from now and end an hour after that, formatted HH:mm; at 14:20 they
        // run from 15:20 to 16:20, and at 23:30 LocalTime wraps them to 00:30 and 01:30.
        LocalTime on = LocalTime.now().plusHours(1);
        for (String lamp : new String[]{"Ceiling light", "Reading lamp"}) {
            standIns.gateway.addTimer(standIns.gateway.deviceId(lamp), lamp, EVERY_DAY,
                    on.format(DateTimeFormatter.ofPattern("HH:mm")), on.plusHours(1).format(DateTimeFormatter.ofPattern("HH:mm")));
        }
        standIns.gateway.setPreset("sleep");
        main = launch();
        // presetCardText is null until the card is bound, and calling equals on the expected
        // string handles that null.
        Host.idleUntil(() -> string(R.string.preset_sleep).equals(presetCardText()), 15000);
        RecyclerView timers = main.findViewById(R.id.notificationGridView).findViewById(R.id.eventView);
        // Exact list equality checks the order the timers were added in and that no lamp is listed
        // twice.
        assertEquals(Arrays.asList("Ceiling light", "Reading lamp"), lampsIn(timers));

        // The preset is changed while the app runs, and the same card must then name away.
        standIns.gateway.setPreset("away");
        Host.idleUntil(() -> string(R.string.preset_away).equals(presetCardText()), 10000);
    }

    @Test
    public void preventiveLightingCardShowsTheLamps() {
        set("Ceiling light", "preventive", true);
        standIns.gateway.setPreset("away");
        // With the ceiling light marked preventive and the away preset set, the card is expected
        // to show its active status.
        home(string(R.string.card_preventive_lighting_status_active));

        View card = openCard(main, string(R.string.card_preventive_lighting_status_active));
        // showsPart matches the formatted device-and-room string within a longer text; the message
        // prints the card's texts on failure.
        assertTrue(Host.visibleTexts(card).toString(),
                showsPart(card, string(R.string.card_preventive_lighting_device_in_room, "Ceiling light", "Living room")));
    }

    @Test
    public void promptCardsOpenTheUpdateAndTheNotificationSettings() {
        Context app = RuntimeEnvironment.getApplication();
        // Notifications are turned off through the NotificationManager shadow, so the
        // open-settings prompt is expected next to the update card.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        standIns.gateway.offerFirmwareUpdate("1.17.0", "Faster and safer");
        home(string(R.string.layout1_card_update_title));

        click(waitFor(string(R.string.layout1_open_settings)), string(R.string.layout1_open_settings));
        // getNextStartedActivity takes the intent the click started; its action must be the app
        // details settings screen.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Clicking the update card's title should add the dialog fragment tagged
        // UpdateInfoDialogFragment.TAG.
        click(main.getWindow().getDecorView(), string(R.string.layout1_card_update_title));
        Host.idleUntil(() -> dialog(main, UpdateInfoDialogFragment.TAG) != null, 5000);
    }

    @Test
    public void addDevicesCardOpensTheDeviceChoice() {
        // With no devices left on the gateway, the home tab is expected to offer the add-devices
        // card.
        standIns.gateway.removeAllDevices();
        home(string(R.string.layout1_card_add_devices_title));

        click(main.getWindow().getDecorView(), string(R.string.layout1_card_add_devices_title));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is matched on its component's class name, so only the device choice
        // screen passes.
        assertEquals(AddSelectDeviceActivity.class.getName(), next.getComponent().getClassName());
    }
}
