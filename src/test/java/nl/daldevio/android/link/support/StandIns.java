package nl.daldevio.android.link.support;

import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.util.ReflectionHelpers;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.standin.CloudStandIn;
import nl.daldevio.android.link.standin.GatewayStandIn;

/**
 * The cloud and gateway stand-ins on loopback, with the app's settings pointed at them; optionally
 * an account with its Link stored in the app, as a sign-in on an earlier run leaves it.
 */
public final class StandIns implements AutoCloseable {
    public static final String EMAIL = "anna@example.com";
    public static final String PASSWORD = "Secret-pass1";
    public static final String NAME = "Anna";
    public static final String LINK_NAME = "Home";
    public static final String LINK_CODE = "LINK-CODE-1";

    public final GatewayStandIn gateway;
    public final CloudStandIn cloud;

    private StandIns(GatewayStandIn gateway, CloudStandIn cloud) {
        this.gateway = gateway;
        this.cloud = cloud;
    }

    /** Starts both stand-ins and points the app's cloud URL, shop URL and internet check at them. */
    public static StandIns start() {
        GatewayStandIn gateway = GatewayStandIn.start();
        gateway.addOneOfEachType();
        CloudStandIn cloud = CloudStandIn.start(gateway.getBaseUrl());
        ApplicationSettings settings = App.getInstance().getSettings();
        settings.setCloudUrl(cloud.getBaseUrl());
        settings.setShopUrl(cloud.getShopUrl());
        settings.setInternetCheckUrl(cloud.getInternetCheckUrl());
        settings.storeSettings();
        return new StandIns(gateway, cloud);
    }

    /** An account that owns the gateway's Link, without storing anything in the app. */
    public String addAccountWithLink() {
        String hash = cloud.addAccount(EMAIL, PASSWORD, NAME);
        cloud.addLink(gateway.getIdentifier(), LINK_NAME, LINK_CODE, EMAIL);
        gateway.addUser(EMAIL, NAME);
        return hash;
    }

    /** The account and its Link, stored in the app as a sign-in on an earlier run stored them. */
    public StandIns signedIn() {
        String hash = addAccountWithLink();
        ApplicationSettings settings = App.getInstance().getSettings();
        settings.setUsername(EMAIL);
        settings.setHashedPassword(hash);
        settings.setGatewayIdentifier(gateway.getIdentifier());
        settings.setGatewayName(LINK_NAME);
        settings.setEndPoint(gateway.getBaseUrl());
        settings.storeSettings();
        App.getInstance().setGatewayConnection(new GatewayConnection(EMAIL, hash, gateway.getIdentifier(),
                LINK_NAME, gateway.getBaseUrl(), null));
        return this;
    }

    /**
     * Ends the sync the test started and lets the answers still on their way reach the app first, so
     * that none lands in the next test (the app's request queue outlives a test), then stops both
     * stand-ins.
     */
    @Override
    public void close() {
        Host.unbindServices();
        Host.settle(500);
        cloud.stop();
        gateway.stop();
        // The app's process ends with the test: the local broadcast manager, a static that the
        // test host does not renew, must not carry this test's receivers into the next test.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }
}
