package nl.daldevio.android.link.host;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.geo.GoogleApiHelper;
import nl.daldevio.android.link.standin.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Play services host as the app's own classes meet it: the app's GoogleApiHelper connects and
 * hears the location the host sets, GeoUtils registers a geofence whose transition reaches
 * GeofenceEventReceiver, the availability check and the advertising id answer, and the internet
 * check asks the URL of the setting.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesHostTest {

    private App app;
    private PlayServicesHost host;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host = PlayServicesHost.get();
        idle();
    }

    @Test
    public void theAppsClientConnectsAndHearsTheLocationTheHostSets() {
        GoogleApiHelper helper = app.getGoogleApiHelper();
        assertTrue(helper.isConnected());
        assertEquals(1, host.getClients().size());

        final List<Location> fixes = new ArrayList<>();
        helper.addLocationListener(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                fixes.add(location);
            }
        });
        host.setLocation(52.0907, 5.1214);
        idle();

        assertEquals(1, fixes.size());
        assertEquals(52.0907, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(10000, host.getLocationRequest(helper).getInterval());
    }

    @Test
    public void aRegisteredGeofenceDeliversItsTransitionToTheAppsReceiver() {
        final List<Status> results = new ArrayList<>();
        GeoUtils.addToGoogleGeofenceApi(52.0907, 5.1214, 100, "link-1", recordInto(results));
        idle();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        PlayServicesHost.RegisteredGeofence fence = host.getGeofence("link-1");
        assertEquals(52.0907, fence.getLatitude(), 1e-9);
        assertEquals(5.1214, fence.getLongitude(), 1e-9);
        assertEquals(100f, fence.getRadius(), 0f);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, fence.getTransitionTypes());
        assertEquals(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT | GeofencingRequest.INITIAL_TRIGGER_DWELL, fence.getInitialTrigger());

        host.deliverGeofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "link-1");
        idle();

        // GeofenceEventReceiver read the event; with no stored data for the fence it removes it.
        assertTrue(geologHas("INITIAL_TRIGGER_ENTER geofence for link-1"));
        assertNull(host.getGeofence("link-1"));
    }

    @Test
    public void aFailingHostAnswersTheAddWithItsStatus() {
        host.setGeofencingStatus(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        final List<Status> results = new ArrayList<>();
        GeoUtils.addToGoogleGeofenceApi(52.0907, 5.1214, 100, "link-1", recordInto(results));
        idle();

        assertEquals(1, results.size());
        assertEquals(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE, results.get(0).getStatusCode());
        assertTrue(host.getGeofences().isEmpty());
    }

    @Test
    public void locationOffReachesTheReceiverAsAnErrorAndDropsTheFences() {
        GeoUtils.addToGoogleGeofenceApi(52.0907, 5.1214, 100, "link-1", recordInto(new ArrayList<Status>()));
        idle();

        host.deliverGeofenceError(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE);
        idle();

        assertTrue(geologHas("Geofencing not available, showing notification"));
        assertTrue(host.getGeofences().isEmpty());
    }

    @Test
    public void aPushMessageReachesTheAppsListenerService() {
        Bundle data = new Bundle();
        data.putString("loc-key", "geo_welcome");
        data.putString("id", "n-1");
        data.putString("link-identifier", "link-1");
        data.putString("link-name", "Home");
        host.deliverPushMessage("sender", data);
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void availabilityAndAdvertisingIdComeFromTheHost() throws Exception {
        assertEquals(ConnectionResult.SUCCESS, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app));
        // App.onCreate looked the id up in an AsyncTask.
        for (int i = 0; i < 100 && app.getPersistentId() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(host.getAdvertisingId(), app.getPersistentId());

        host.setAvailability(ConnectionResult.SERVICE_MISSING);
        assertEquals(ConnectionResult.SERVICE_MISSING, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app));
    }

    @Test
    public void theInternetCheckAsksTheUrlOfTheSetting() throws Exception {
        CloudStandIn cloud = CloudStandIn.start("http://127.0.0.1:9/");
        try {
            assertFalse(app.getSettings().getInternetCheckUrl().contains("127.0.0.1"));
            app.getSettings().setInternetCheckUrl(cloud.getInternetCheckUrl());
            assertTrue(GeoUtils.hasInternetAccess(app));
            assertEquals("GET /generate_204 -> 204", cloud.getRequestLog().get(0));
        } finally {
            cloud.stop();
        }
    }

    private static ResultCallbacks<Status> recordInto(final List<Status> results) {
        return new ResultCallbacks<Status>() {
            @Override
            public void onSuccess(@NonNull Status status) {
                results.add(status);
            }

            @Override
            public void onFailure(@NonNull Status status) {
                results.add(status);
            }
        };
    }

    private boolean geologHas(String text) {
        for (String entry : app.getSettings().getGeoLogSet()) {
            if (entry.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
