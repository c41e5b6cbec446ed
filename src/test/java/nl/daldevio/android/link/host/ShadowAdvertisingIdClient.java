// Test-side host: Robolectric shadow of the served AdvertisingIdClient (play-services-ads-identifier),
// part of the PlayServicesHost (see there): getAdvertisingIdInfo hands out the host's advertising
// id, or fails as without Play services when the host is not available. Not part of the app.
package nl.daldevio.android.link.host;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    @Implementation
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        PlayServicesHost host = PlayServicesHost.of(context);
        if (host.getAvailability() != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(host.getAvailability());
        }
        return new AdvertisingIdClient.Info(host.getAdvertisingId(), false);
    }
}
