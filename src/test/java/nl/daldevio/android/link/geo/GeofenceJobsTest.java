/*
 * Tests presence detection from the toggle in the user tab through to the gateway, the app's
 * GeofenceStorage, and the fences registered with PlayServicesHost. Turning the toggle on or off
 * sets the user's geofencing flag and persistent_id on the gateway, and stores or drops the fence.
 * Delivered enter and exit transitions become gateway geofence events and preset changes, while
 * refused or failing reports raise notifications in named channels. Boot and connectivity
 * broadcasts schedule GeofenceRefreshJobService, which registers stored fences again. Several
 * tests skip the UI, storing fence data and registering the fence through GeoUtils directly. Waits
 * use Host.idleUntil, or runUntil where the looper's clock must move for postDelayed work.
 */
package nl.daldevio.android.link.geo;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.geofence.GeofenceRefreshJobService;
import nl.daldevio.android.link.geo.geofence.overview.activity.GeofenceOverviewActivity;
import nl.daldevio.android.link.home.settings.properties.HomeSettingsPropertiesActivity;
import nl.daldevio.android.link.host.PlayServicesHost;
import nl.daldevio.android.link.library.link.geo.model.GeofenceData;
import nl.daldevio.android.link.library.link.geo.model.GeofenceStorage;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Presence detection (G1-G3): turned on and off from the user tab, arrivals and departures reported
 * to the Link, and the fences registered again when the system asks.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceJobsTest {

    /**
     * The Link's position; registered and moved fences are expected at exactly these coordinates.
     */
    private static final double LINK_LATITUDE = 52.0907;
    private static final double LINK_LONGITUDE = 5.1214;

    private StandIns standIns;
    private PlayServicesHost host;
    private App app;
    /**
     * A second gateway started by only one test, so tearDown stops it only when it is set.
     */
    private GatewayStandIn cabin;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // The storage outlives a test (a process-wide singleton).
        GeofenceStorage.getInstance().clearDataMap();
        // The user allowed location access earlier.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location must be on for the fences to register; one test turns it off itself.
        setLocationEnabled(true);
        host = PlayServicesHost.get();
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        if (cabin != null) {
            cabin.stop();
        }
        standIns.close();
    }

    @Test
    public void presenceDetectionIsTurnedOnAndOffFromTheUserTab() {
        final String link = standIns.gateway.getIdentifier();
        // The second Link is listed in the cloud under the same account, with the user added, so
        // the overview shows a Cabin row.
        cabin = GatewayStandIn.start("LINK-0002", true);
        standIns.cloud.addLink(cabin.getIdentifier(), "Cabin", "LINK-CODE-2", StandIns.EMAIL, cabin.getBaseUrl());
        cabin.addUser(StandIns.EMAIL, StandIns.NAME);
        final Activity main = Screens.launch();
        // The Link's place on the map is looked at first: leaving it lets go of the location client.
        lookAtHomeProperties(main);

        Activity overview = openPresenceDetection(main);
        toggle(overview, StandIns.LINK_NAME).performClick();
        // Turning on must both set the user's geofencing flag on the gateway and store the fence
        // locally; both can take up to 20 s.
        Host.idleUntil(() -> Boolean.TRUE.equals(me().get("geofencing")) && GeofenceStorage.getInstance().hasGeofenceData(link), 20000);
        // The gateway records this phone's unique geo identifier as the user's persistent_id.
        assertEquals(GeoUtils.getUniqueGeoIdentifier(), me().get("persistent_id"));
        PlayServicesHost.RegisteredGeofence fence = host.getGeofence(link);
        assertEquals(LINK_LATITUDE, fence.getLatitude(), 1e-9);
        assertEquals(LINK_LONGITUDE, fence.getLongitude(), 1e-9);
        // The fence is 100 m around the Link, watches both entry and exit, and fires all three
        // initial triggers at once.
        assertEquals(100f, fence.getRadius(), 0f);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, fence.getTransitionTypes());
        assertEquals(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT | GeofencingRequest.INITIAL_TRIGGER_DWELL, fence.getInitialTrigger());
        assertTrue(toggle(overview, StandIns.LINK_NAME).isChecked());

        // A second click on the same switch turns detection off: the flag goes false first, then
        // the stored data goes.
        toggle(overview, StandIns.LINK_NAME).performClick();
        Host.idleUntil(() -> Boolean.FALSE.equals(me().get("geofencing")), 10000);
        Host.idleUntil(() -> !GeofenceStorage.getInstance().hasGeofenceData(link), 5000);
        assertFalse(toggle(overview, StandIns.LINK_NAME).isChecked());

        // The fence the app no longer keeps goes when the phone leaves the area; the removal waits
        // for the location client, which Home properties let go of.
        lookAtHomeProperties(main);
        // An exit for a fence the app no longer stores makes the app remove that fence from the
        // host.
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, link);
        Host.idleUntil(() -> host.getGeofence(link) == null, 5000);

        // On again, then the second Link: the removal is done with and does not come back.
        overview = openPresenceDetection(main);
        toggle(overview, StandIns.LINK_NAME).performClick();
        // Turning on again must register the fence anew, so the earlier removal does not hold it
        // back.
        Host.idleUntil(() -> host.getGeofence(link) != null && GeofenceStorage.getInstance().hasGeofenceData(link), 20000);
        lookAtHomeProperties(main);
        final Activity again = openPresenceDetection(main);
        toggle(again, "Cabin").performClick();
        Host.idleUntil(() -> GeofenceStorage.getInstance().hasGeofenceData(cabin.getIdentifier()), 20000);
        // Gives a late removal time to happen before checking that both fences stay and storage
        // holds exactly two entries.
        Host.settle(500);
        assertNotNull(host.getGeofence(link));
        assertNotNull(host.getGeofence(cabin.getIdentifier()));
        assertEquals(2, GeofenceStorage.getInstance().getGeoDataSerials().length);
    }

    /** Leaving presence detection (home pressed) before its list is in does not crash; the list is there on return. */
    @Test
    public void leavingPresenceDetectionBeforeTheListKeepsTheListForTheReturn() {
        final Activity main = Screens.launch();
        final TabLayout tabs = main.findViewById(R.id.mainTabs);
        // The tabs appear only after loading, so the wait requires the user tab's index to exist.
        Host.idleUntil(() -> tabs.getTabCount() > MainActivity.PAGE_USER, 10000);
        tabs.getTabAt(MainActivity.PAGE_USER).select();
        main.findViewById(R.id.geofenceRow).performClick();
        // Resumed but not yet drawn: drawing runs the screen's animations, which move the test clock on.
        ActivityController<GeofenceOverviewActivity> overview = Robolectric.buildActivity(
                GeofenceOverviewActivity.class, shadowOf(main).getNextStartedActivity()).create().start().postCreate(null).resume();
        // It is paused, stopped and its state saved before its list arrives; then 400 ms pass
        // while it is away.
        overview.pause().stop().saveInstanceState(new Bundle());
        Host.passTime(400);

        // Back to visible, the list must show the Link's row within 10 s.
        overview.restart().resume().visible();
        Host.idleUntil(() -> toggle(overview.get(), StandIns.LINK_NAME) != null, 10000);
    }

    /** Home settings, Home properties with its map, and back. */
    private void lookAtHomeProperties(Activity main) {
        final TabLayout tabs = main.findViewById(R.id.mainTabs);
        tabs.getTabAt(MainActivity.PAGE_HOME).select();
        Host.idleUntil(() -> main.findViewById(R.id.homeSettingsButton) != null
                && main.findViewById(R.id.homeSettingsButton).getVisibility() == View.VISIBLE, 15000);
        main.findViewById(R.id.homeSettingsButton).performClick();
        final Activity settings = Host.startNext(main);
        Host.idleUntil(() -> settings.findViewById(R.id.linkSettingsRow) != null, 5000);
        settings.findViewById(R.id.linkSettingsRow).performClick();
        // setup() takes the properties screen through its whole start to a visible state.
        ActivityController<HomeSettingsPropertiesActivity> properties = Robolectric.buildActivity(
                HomeSettingsPropertiesActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        // The map comes 300 ms after the screen; the user sees it, then leaves.
        Host.passTime(300);
        // Waits until the map fragment sits in the content frame before leaving.
        Host.idleUntil(() -> properties.get().getFragmentManager().findFragmentById(R.id.content_frame) != null, 5000);
        // The screen is torn down fully, and the settle lets the location client be released.
        properties.pause().stop().destroy();
        Host.settle(300);
    }

    /** You tab, Location awareness. */
    private static Activity openPresenceDetection(Activity main) {
        final TabLayout tabs = main.findViewById(R.id.mainTabs);
        Host.idleUntil(() -> tabs.getTabCount() > MainActivity.PAGE_USER, 10000);
        tabs.getTabAt(MainActivity.PAGE_USER).select();
        main.findViewById(R.id.geofenceRow).performClick();
        final Activity overview = Host.startNext(main);
        // Needs rows for both the main Link and Cabin, so it is used only once the Cabin Link is
        // set up.
        Host.idleUntil(() -> toggle(overview, StandIns.LINK_NAME) != null && toggle(overview, "Cabin") != null, 10000);
        return overview;
    }

    @Test
    public void arrivalAndDepartureAreReportedToTheLink() {
        String link = presenceDetectionOn(LINK_LATITUDE, LINK_LONGITUDE);

        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, link);
        // An exit must turn the preset to away, and an entry must turn it back to home.
        Host.idleUntil(() -> "away".equals(standIns.gateway.getPreset()), 10000);
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, link);
        Host.idleUntil(() -> "home".equals(standIns.gateway.getPreset()), 10000);

        List<Map<String, Object>> events = standIns.gateway.getGeofenceEvents();
        // Exactly the two reports arrive in order: the exit with enter false, then the entry with
        // enter true and this phone's id.
        assertEquals(2, events.size());
        assertEquals(false, events.get(0).get("enter"));
        assertEquals(true, events.get(1).get("enter"));
        assertEquals(GeoUtils.getUniqueGeoIdentifier(), events.get(1).get("persistent_id"));
    }

    @Test
    public void fencesAreRegisteredAgainAfterARebootOrANetworkChange() {
        // After a reboot only the app's own storage knows the fence.
        String link = storedPresenceDetection(LINK_LATITUDE, LINK_LONGITUDE);

        // Boot schedules the refresh job, which runScheduledJob runs as the system would.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runScheduledJob();
        // The job alone registers the stored fence again, at the stored coordinates.
        runUntil(() -> host.getGeofence(link) != null, 10000);
        assertEquals(LINK_LATITUDE, host.getGeofence(link).getLatitude(), 1e-9);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(100);
        // The boot job was cancelled after it ran, so the one pending job comes from the
        // connectivity broadcast.
        assertEquals(1, scheduler().getAllPendingJobs().size());
    }

    @Test
    public void locationTurnedOffAndOnAgainShowsTheAppsOwnNotifications() {
        String link = presenceDetectionOn(LINK_LATITUDE, LINK_LONGITUDE);

        setLocationEnabled(false);
        // With location off, a not-available error must raise the service-unavailable
        // notification.
        host.deliverGeofenceError(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        runUntil(() -> notificationWithText(R.string.geo_notif_service_unavailable) != null, 5000);
        assertEquals("geo_location_service_status_notifications", notificationWithText(R.string.geo_notif_service_unavailable).getChannelId());

        // On again: the system tells of each provider that comes back.
        setLocationEnabled(true);
        // Two broadcasts, one for each provider that comes back. Together they must re-register
        // the fence and show the enabled notification.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        runUntil(() -> host.getGeofence(link) != null && notificationWithText(R.string.geo_notif_enabled_geo) != null, 5000);
        Notification enabled = notificationWithText(R.string.geo_notif_enabled_geo);
        assertEquals("geo_location_service_status_notifications", enabled.getChannelId());
        assertEquals(app.getString(R.string.geo_notif_event_title), enabled.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aFenceAwayFromTheLinkIsMovedAndAPhoneTheLinkRefusesStopsReporting() {
        // 412: the Link is elsewhere; the fence follows the Link's location.
        String link = presenceDetectionOn(52.1000, 5.1400);
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, link);
        runUntil(() -> host.getGeofence(link) != null && Math.abs(host.getGeofence(link).getLatitude() - LINK_LATITUDE) < 1e-9, 10000);
        assertEquals(LINK_LONGITUDE, host.getGeofence(link).getLongitude(), 1e-9);
        assertEquals(LINK_LATITUDE, GeofenceStorage.getInstance().getGeofenceData(link).getLatitude(), 1e-9);

        // 400: another phone reports for this user now; this one forgets the Link, and the fence
        // goes with the next transition.
        standIns.gateway.setGeofencing(StandIns.EMAIL, "another-phone-id");
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_EXIT, link);
        runUntil(() -> !GeofenceStorage.getInstance().hasGeofenceData(link), 10000);
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, link);
        // After the local data is gone, the next transition removes the fence from the host.
        runUntil(() -> host.getGeofence(link) == null, 5000);
        // Neither refused report was recorded as a gateway event.
        assertTrue(standIns.gateway.getGeofenceEvents().isEmpty());
    }

    @Test
    public void aRefusedOrFailingReportShowsItsNotification() {
        String link = presenceDetectionOn(LINK_LATITUDE, LINK_LONGITUDE);

        // Each failure maps to one notification text: 502 gives bad gateway, 500 gives the error
        // title, and a refused token gives the timeout text.
        standIns.gateway.failNext("geo", 502);
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, link);
        runUntil(() -> notificationWithText(R.string.geo_notif_bad_gateway) != null, 10000);

        standIns.gateway.failNext("geo", 500);
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, link);
        runUntil(() -> notificationWithText(R.string.geo_notif_error_title) != null, 10000);

        // 401: the password was changed elsewhere, so the Link's token is refused.
        standIns.cloud.addAccount(StandIns.EMAIL, "Changed-pass2", StandIns.NAME);
        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, link);
        runUntil(() -> notificationWithText(R.string.geo_notif_timeout) != null, 10000);

        // All three failure notifications use the exceptions channel, not the location status
        // channel.
        for (int text : new int[]{R.string.geo_notif_bad_gateway, R.string.geo_notif_error_title, R.string.geo_notif_timeout}) {
            assertEquals("geo_exceptions_notifications", notificationWithText(text).getChannelId());
        }
        assertTrue(standIns.gateway.getGeofenceEvents().isEmpty());
    }

    /** Presence detection as turning it on for the Link leaves it, with the fence around this place. */
    private String presenceDetectionOn(double latitude, double longitude) {
        final String link = storedPresenceDetection(latitude, longitude);
        // Registers the fence directly with empty callbacks; the wait on the host stands in for
        // onSuccess.
        GeoUtils.addToGoogleGeofenceApi(latitude, longitude, 100f, link, new ResultCallbacks<Status>() {
            @Override
            public void onSuccess(@NonNull Status status) {
            }

            @Override
            public void onFailure(@NonNull Status status) {
            }
        });
        Host.idleUntil(() -> host.getGeofence(link) != null, 5000);
        return link;
    }

    /** The Link knows this phone for the user, and the app has stored the fence. */
    private String storedPresenceDetection(double latitude, double longitude) {
        String link = standIns.gateway.getIdentifier();
        // The stored fence carries the account's hashed password and the gateway's base URL,
        // radius 100 m. storeSettings then writes the app settings.
        GeofenceStorage.getInstance().addGeofenceData(link, new GeofenceData(StandIns.EMAIL, app.getSettings().getHashedPassword(),
                StandIns.LINK_NAME, standIns.gateway.getBaseUrl(), latitude, longitude, 100f, true));
        app.getSettings().storeSettings();
        // The gateway learns this phone's id, so its reports are accepted.
        standIns.gateway.setGeofencing(StandIns.EMAIL, GeoUtils.getUniqueGeoIdentifier());
        return link;
    }

    private void setLocationEnabled(boolean enabled) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(enabled);
    }

    private JobScheduler scheduler() {
        return app.getSystemService(JobScheduler.class);
    }

    /** Runs the pending job as the system does once its constraints are met. */
    private void runScheduledJob() {
        // Runs the main looper first, so broadcast handling that schedules the job has finished.
        shadowOf(Looper.getMainLooper()).idle();
        List<JobInfo> jobs = scheduler().getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(GeofenceRefreshJobService.class.getName(), jobs.get(0).getService().getClassName());
        // Cancelling leaves the scheduler empty, so any later pending job is newly scheduled.
        scheduler().cancel(jobs.get(0).getId());
        GeofenceRefreshJobService service = Robolectric.buildService(GeofenceRefreshJobService.class).create().get();
        // The job hands its parameters back to jobFinished only.
        assertTrue(service.onStartJob(null));
    }

    private Notification notificationWithText(int text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Matches on the notification's body text and returns the first match, or null when
            // there is none.
            if (app.getString(text).equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock going along (the app waits with postDelayed), until the condition holds. */
    private static void runUntil(Callable<Boolean> condition, long timeoutMillis) {
        // The deadline uses wall-clock time. Each round moves looper time 100 ms and then sleeps
        // 20 ms, so a 5000 ms limit allows at most 250 rounds, about 25 s of looper time.
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Condition not met within " + timeoutMillis + " ms");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Map<String, Object> me() {
        // Finds this account's entry among the gateway's users by email, failing the test if it is
        // absent.
        for (Map<String, Object> user : standIns.gateway.getUsers()) {
            if (StandIns.EMAIL.equals(user.get("email"))) {
                return user;
            }
        }
        throw new AssertionError("no user " + StandIns.EMAIL);
    }

    /** The switch in the row of the Link with this name. */
    private static SwitchCompat toggle(Activity overview, String linkName) {
        RecyclerView list = overview.findViewById(R.id.listGeofenceToggles);
        // The list can still be null, and only a visible switch counts. Null means the row is not
        // ready, which the waits rely on.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(R.id.toggleSwitch);
            if (Screens.shows(list.getChildAt(i), linkName) && view != null && view.getVisibility() == View.VISIBLE) {
                return (SwitchCompat) view;
            }
        }
        return null;
    }
}
