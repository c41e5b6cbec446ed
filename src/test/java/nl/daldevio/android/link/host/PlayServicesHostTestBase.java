// Test-side host: base class that installs the PlayServicesHost (see there) for the tests that
// extend it: a Robolectric test with the host's shadows in its configuration. Not part of the app.
package nl.daldevio.android.link.host;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {
        ShadowGoogleApiClientBuilder.class,
        ShadowFusedLocationApi.class,
        ShadowGeofencingApi.class,
        ShadowGoogleApiAvailability.class,
        ShadowAdvertisingIdClient.class
})
public abstract class PlayServicesHostTestBase {
}
