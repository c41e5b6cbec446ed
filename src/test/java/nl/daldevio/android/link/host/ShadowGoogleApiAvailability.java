// Test-side host: Robolectric shadow of the served GoogleApiAvailability, part of the
// PlayServicesHost (see there): it reports the host's availability (SUCCESS by default) instead
// of looking for the Play services package. Not part of the app.
package nl.daldevio.android.link.host;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return PlayServicesHost.of(context).getAvailability();
    }

    @Implementation
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return PlayServicesHost.of(context).getAvailability();
    }
}
