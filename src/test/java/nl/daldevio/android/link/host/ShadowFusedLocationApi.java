// Test-side host: Robolectric shadow of the served implementation behind
// LocationServices.FusedLocationApi (play-services-location 16.0.0 class
// com.google.android.gms.internal.location.zzq), part of the PlayServicesHost (see there):
// location requests are kept by the host, which hands out the location a test sets.
// Not part of the app.
package nl.daldevio.android.link.host;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzq")
public class ShadowFusedLocationApi {

    @Implementation
    public Location getLastLocation(GoogleApiClient client) {
        return connected(client).getHost().getLastLocation();
    }

    @Implementation
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        HostGoogleApiClient hostClient = connected(client);
        hostClient.getHost().requestLocationUpdates(hostClient, request, listener);
        return PendingResults.immediatePendingResult(new Status(0));
    }

    // As with Play services, a call needs a connected client.
    static HostGoogleApiClient connected(GoogleApiClient client) {
        if (!(client instanceof HostGoogleApiClient)) {
            throw new IllegalArgumentException("not a client of the Play services host: " + client);
        }
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (HostGoogleApiClient) client;
    }
}
