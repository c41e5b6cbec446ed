/*
 * Robolectric tests of the home settings screens. Each test reaches home settings from the gear on
 * the home tab, opens rows into sub-screens, changes a value or leaves it, and presses back.
 * Results are judged on the gateway held by standIns: its link info, device fields, alarm delay
 * and request log. The settings() and open() helpers chain activities through Host.startNext and
 * wait for a given view before they return, so every screen has loaded before a test touches it.
 * One test builds HomeSettingsPropertiesActivity through an ActivityController to check that a
 * recreated screen still saves when back is pressed.
 */
package nl.daldevio.android.link.home;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.home.settings.properties.HomeSettingsPropertiesActivity;
import nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay.AlarmDelayUtils;
import nl.daldevio.android.link.host.PlayServicesHost;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.support.ShadowSleepingSystemClock;

import static nl.daldevio.android.link.support.Screens.click;
import static nl.daldevio.android.link.support.Screens.findText;
import static nl.daldevio.android.link.support.Screens.launch;
import static nl.daldevio.android.link.support.Screens.shows;
import static nl.daldevio.android.link.support.Screens.string;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class HomeSettingsTest {

    /**
     * A new one for each test, started signed in and closed in tearDown.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /** Home settings, opened with the gear on the home tab once the counts have loaded. */
    private Activity settings() {
        final Activity main = launch();
        // The gear is waited for rather than clicked at once, since the home tab is expected to
        // show it only after loading.
        Host.idleUntil(() -> main.findViewById(R.id.homeSettingsButton).getVisibility() == View.VISIBLE, 15000);
        main.findViewById(R.id.homeSettingsButton).performClick();
        // Host.startNext returns the activity that the click on main started.
        final Activity settings = Host.startNext(main);
        // usersValue is checked for null first because the layout may not be inflated yet; the
        // screen only counts as loaded once it reads the plural for one user.
        Host.idleUntil(() -> settings.findViewById(R.id.usersValue) != null
                && shows(settings.findViewById(R.id.usersValue), quantity(R.plurals.users_management_amount_value, 1)), 10000);
        return settings;
    }

    /** The screen the row opens. */
    private Activity open(Activity from, int row, final int shownId) {
        from.findViewById(row).performClick();
        final Activity next = Host.startNext(from);
        Host.idleUntil(() -> next.findViewById(shownId) != null, 5000);
        // Host.settle(300) gives the new screen extra time after the view exists, before a test
        // clicks or presses back.
        Host.settle(300);
        return next;
    }

    private static String quantity(int plural, int count) {
        // The count is passed both to choose the plural form and as its format argument; a count
        // of 1 picks the one form and fills in 1.
        return RuntimeEnvironment.getApplication().getResources().getQuantityString(plural, count, count);
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void overviewShowsTheLinkAndItsCounts() {
        Activity settings = settings();

        assertTrue(shows(screen(settings), "Link"));
        // No sensor arms the security system yet.
        assertTrue(shows(settings.findViewById(R.id.securityValue), string(R.string.home_settings_automation_unconfigured)));
    }

    @Test
    public void renamesTheLinkAndSetsItsLocation() {
        // The fine location permission is granted before the properties screen opens and before
        // the location button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity properties = open(settings(), R.id.linkSettingsRow, R.id.homeNameValue);

        PlayServicesHost.get().setLocation(52.3702, 4.8952);
        Host.settle(200);
        properties.findViewById(R.id.userLocation).performClick();
        // The latitude is compared as the String 52.3702, so the app must send the value set on
        // PlayServicesHost unchanged.
        Host.idleUntil(() -> "52.3702".equals(standIns.gateway.getLinkInfo().get("latitude")), 5000);

        ((EditText) properties.findViewById(R.id.homeNameValue)).setText("Beach house");
        // Back is what saves the edited name; the test then waits both for the gateway's name and
        // for the screen to finish.
        properties.onBackPressed();
        Host.idleUntil(() -> "Beach house".equals(standIns.gateway.getLinkInfo().get("name")), 5000);
        Host.idleUntil(properties::isFinishing, 5000);
    }

    /** After a rotation back still saves the edited name. */
    @Test
    public void renamesTheLinkAfterRotation() {
        Activity settings = settings();
        settings.findViewById(R.id.linkSettingsRow).performClick();
        // The intent the click started is replayed into an ActivityController, whose setup() runs
        // it through create, start and resume so it can later be recreated as on a rotation.
        ActivityController<HomeSettingsPropertiesActivity> controller = Robolectric.buildActivity(
                HomeSettingsPropertiesActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        Host.idleUntil(() -> controller.get().findViewById(R.id.homeNameValue) != null, 5000);
        Host.settle(300);

        // recreate() yields a new activity instance, and only its views are used from here on.
        Activity properties = controller.recreate().get();
        Host.idleUntil(() -> properties.findViewById(R.id.homeNameValue) != null, 5000);
        ((EditText) properties.findViewById(R.id.homeNameValue)).setText("Beach house");
        properties.onBackPressed();
        Host.idleUntil(() -> "Beach house".equals(standIns.gateway.getLinkInfo().get("name")), 5000);
        Host.idleUntil(properties::isFinishing, 5000);
    }

    @Test
    public void hubShowsSensorsLightsAndDelay() {
        // The front door is secured before settings open, so the security row should read
        // configured instead of unconfigured.
        standIns.gateway.setDeviceFields(standIns.gateway.deviceId("Front door"), Collections.<String, Object>singletonMap("security", true));
        Activity settings = settings();
        Host.idleUntil(() -> shows(settings.findViewById(R.id.securityValue), string(R.string.home_settings_automation_configured)), 5000);
        Activity hub = open(settings, R.id.securityRow, R.id.securitySensorsValue);

        // The hub is expected to count 1 preventive light, 0 alarm lights and a delay of 30
        // seconds for this gateway.
        Host.idleUntil(() -> shows(screen(hub), string(R.string.home_settings_preventive_lighting_value, "1")), 5000);
        assertTrue(shows(screen(hub), string(R.string.home_settings_alarm_light_value, "0")));
        assertTrue(shows(screen(hub), string(R.string.home_settings_alarm_delay_in_seconds_arguments, "30")));
    }

    @Test
    public void choosesTheSecuritySensors() {
        // open() waits for securitySensorsRow on the hub, then the next open() waits for the
        // sensor list.
        Activity hub = open(settings(), R.id.securityRow, R.id.securitySensorsRow);
        Activity sensors = open(hub, R.id.securitySensorsRow, R.id.securitySensorsList);

        Host.idleUntil(() -> shows(screen(sensors), "Front door"), 5000);
        click(screen(sensors), "Front door");
        // Back saves the choice; the gateway's Front door must then hold security as Boolean true.
        sensors.onBackPressed();

        Host.idleUntil(() -> Boolean.TRUE.equals(standIns.gateway.getDevice(standIns.gateway.deviceId("Front door")).get("security")), 5000);
        Host.idleUntil(sensors::isFinishing, 5000);
    }

    @Test
    public void choosesTheAlarmLights() {
        Activity hub = open(settings(), R.id.securityRow, R.id.alarmLightsRow);
        Activity lights = open(hub, R.id.alarmLightsRow, R.id.alarmLightsList);

        Host.idleUntil(() -> shows(screen(lights), "Colour lamp"), 5000);
        click(screen(lights), "Colour lamp");
        // As with the sensors, back saves, and optical_alarm on the chosen lamp must become
        // Boolean true.
        lights.onBackPressed();

        Host.idleUntil(() -> Boolean.TRUE.equals(standIns.gateway.getDevice(standIns.gateway.deviceId("Colour lamp")).get("optical_alarm")), 5000);
        Host.idleUntil(lights::isFinishing, 5000);
    }

    @Test
    public void setsTheAlarmDelay() {
        Activity hub = open(settings(), R.id.securityRow, R.id.alarmDelayRow);
        Activity delay = open(hub, R.id.alarmDelayRow, R.id.alarmDelayList);

        // AlarmDelayUtils.delayInSeconds gives the displayed text for 10 seconds, used both to
        // wait and to click.
        Host.idleUntil(() -> shows(screen(delay), AlarmDelayUtils.delayInSeconds(delay, 10)), 5000);
        click(screen(delay), AlarmDelayUtils.delayInSeconds(delay, 10));
        Host.settle(500);
        delay.onBackPressed();

        Host.idleUntil(() -> standIns.gateway.getAlarmDelaySeconds() == 10, 5000);
        Host.idleUntil(delay::isFinishing, 5000);
    }

    /** The delays on offer, and 30 seconds chosen when the Link's delay is none of them. */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void alarmDelayOffersItsValues() {
        // 45 is not one of the offered values, so the list is expected to check 30.
        standIns.gateway.setAlarmDelaySeconds(45);
        Activity hub = open(settings(), R.id.securityRow, R.id.alarmDelayRow);
        Activity delay = open(hub, R.id.alarmDelayRow, R.id.alarmDelayList);
        Host.idleUntil(() -> shows(screen(delay), string(R.string.home_settings_alarm_delay_in_sixty_seconds)), 5000);

        assertTrue(shows(screen(delay), string(R.string.home_settings_alarm_delay_immediately)));
        // Checks 10, 20, 30, 40 and 50, each written as the number followed by the in-seconds
        // suffix.
        for (int seconds = 10; seconds <= 50; seconds += 10) {
            assertTrue(shows(screen(delay), seconds + string(R.string.home_settings_alarm_delay_in_seconds)));
        }
        // The checked state is read from the selected button in the row holding the 30 text,
        // reached as that text's parent view.
        View thirty = (View) findText(screen(delay), "30" + string(R.string.home_settings_alarm_delay_in_seconds)).getParent();
        assertTrue(((CompoundButton) thirty.findViewById(R.id.selected)).isChecked());
    }

    /** Leaving a settings screen unchanged sends nothing and closes it. */
    @Test
    public void unchangedSettingsAreNotSaved() {
        Activity hub = open(settings(), R.id.securityRow, R.id.alarmDelayRow);
        Activity delay = open(hub, R.id.alarmDelayRow, R.id.alarmDelayList);
        delay.onBackPressed();
        Activity lights = open(hub, R.id.alarmLightsRow, R.id.alarmLightsList);
        lights.onBackPressed();
        Host.settle(500);

        assertTrue(delay.isFinishing());
        assertTrue(lights.isFinishing());
        // Other calls may be in the log; only a POST to a versioned security path or a PUT to
        // devices/optical_alarm fails the test, as in POST /v2/security followed by a body.
        for (String request : standIns.gateway.getRequestLog()) {
            assertFalse(request, request.matches("POST /v[0-9]+/security .*|PUT /v[0-9]+/devices/optical_alarm .*"));
        }
    }
}
