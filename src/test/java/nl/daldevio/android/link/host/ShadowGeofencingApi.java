// Test-side host: Robolectric shadow of the served implementation behind
// LocationServices.GeofencingApi (play-services-location 16.0.0 class
// com.google.android.gms.internal.location.zzaf), part of the PlayServicesHost (see there):
// the host registers the fences with their PendingIntent, and a test delivers transitions to it.
// Results reach the app's ResultCallbacks on the main looper. Not part of the app.
package nl.daldevio.android.link.host;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(className = "com.google.android.gms.internal.location.zzaf")
public class ShadowGeofencingApi {

    @Implementation
    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        int statusCode = ShadowFusedLocationApi.connected(client).getHost().addGeofences(request, pendingIntent);
        return PendingResults.immediatePendingResult(new Status(statusCode));
    }

    @Implementation
    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        ShadowFusedLocationApi.connected(client).getHost().removeGeofences(requestIds);
        return PendingResults.immediatePendingResult(new Status(0));
    }
}
