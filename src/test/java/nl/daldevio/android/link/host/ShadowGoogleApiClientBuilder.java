// Test-side host: Robolectric shadow of the served GoogleApiClient.Builder (part of the
// PlayServicesHost, see there). It keeps the callbacks the app adds and build() hands back a
// HostGoogleApiClient of the running application's host instead of a client of Play services.
// Not part of the app.
package nl.daldevio.android.link.host;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@Implements(GoogleApiClient.Builder.class)
public class ShadowGoogleApiClientBuilder {

    @RealObject
    private GoogleApiClient.Builder realBuilder;

    private final List<GoogleApiClient.ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    private final List<GoogleApiClient.OnConnectionFailedListener> failedListeners = new ArrayList<>();

    @Implementation
    public GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
        return realBuilder;
    }

    @Implementation
    public GoogleApiClient.Builder addOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
        failedListeners.add(listener);
        return realBuilder;
    }

    @Implementation
    public GoogleApiClient build() {
        // The builder's own constructor keeps the context in mContext.
        Context context = ReflectionHelpers.getField(realBuilder, "mContext");
        PlayServicesHost host = PlayServicesHost.of(context);
        HostGoogleApiClient client = new HostGoogleApiClient(host, context, connectionCallbacks, failedListeners);
        host.addClient(client);
        return client;
    }
}
