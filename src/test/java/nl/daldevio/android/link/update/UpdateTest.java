/*
 * Robolectric tests of the update flows. A firmware update is offered on the home card or forced
 * by a too-old API version, then installed until completed or failed. A device update is offered
 * from its card, then installed, backed out of, or left for later. home() starts MainActivity and
 * creates the sync service once it is bound. openUpdateScreen() takes the activity the app started
 * and registers a built UpdateService for its bind. The tests then poll page() to follow the
 * fragment that shows each install step. The fields carry these objects between the helpers, the
 * tests and tearDown.
 */
package nl.daldevio.android.link.update;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SetupFlow;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.update.fragment.UpdateAvailableFragment;
import nl.daldevio.android.link.update.fragment.UpdateBeingInstalledFragment;
import nl.daldevio.android.link.update.fragment.UpdateCompletedFragment;
import nl.daldevio.android.link.update.fragment.UpdateFirmwareFailedFragment;
import nl.daldevio.android.link.update.fragment.UpdateInfoDialogFragment;
import nl.daldevio.android.link.update.service.UpdateService;
import nl.daldevio.android.link.update.service.UpdateTaskStatus;
import nl.daldevio.android.link.support.ShadowSleepingSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S09: a firmware update offered on the home screen, installed with progress until it is done or
 * fails; and a device update offered from its card, installed to its end or left for later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class UpdateTest {

    /**
     * Signed in freshly by setUp for each test and closed in tearDown.
     */
    private StandIns standIns;
    private MainActivity main;
    /**
     * Set only by home(); tests that start MainActivity directly leave it null, which tearDown
     * checks.
     */
    private CoreSyncService sync;
    /**
     * Kept so a test can unbind the service as Android would when the update screen goes away.
     */
    private UpdateService updateService;
    /**
     * Kept so a test can pause and stop the update screen.
     */
    private ActivityController<UpdateActivity> updateScreen;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        if (sync != null) {
            // The unbind the running activity would normally cause is delivered by hand, so the
            // service ends its session before standIns closes.
            sync.onUnbind(new Intent(RuntimeEnvironment.getApplication(), CoreSyncService.class));
        }
        standIns.close();
    }

    /** The app from its start, with the sync service running, until home shows the card. */
    private View home(final String cardTitle) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sync service is created only once MainActivity has bound to it.
        Host.idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty(), 15000);
        sync = Host.createServiceIfBound(CoreSyncService.class);
        final View screen = main.getWindow().getDecorView();
        // Polls until the given card title appears anywhere in the window, with up to 15 seconds
        // for the sync to bring the offer.
        Host.idleUntil(() -> Screens.shows(screen, cardTitle), 15000);
        return screen;
    }

    /** Opens the update screen the app started, with its update service bound as Android does. */
    private UpdateActivity openUpdateScreen() {
        // getNextStartedActivity consumes the intent, so this helper finds one update screen per
        // start; null fails the assertion below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("update screen opened", intent);
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        // The service is created and its binder registered for the bind intent before the activity
        // is built. This way the bind made during the activity's setup connects to this instance.
        updateService = Robolectric.buildService(UpdateService.class).create().get();
        Intent bind = new Intent(app, UpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, UpdateService.class), updateService.onBind(bind));
        // Built from the started intent so its extras reach the activity.
        updateScreen = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        return updateScreen.get();
    }

    private UpdateActivity installOfferedUpdate() {
        // The gateway offers version 1.17.0, up from the 1.16.0 the failure test sees left in
        // place.
        standIns.gateway.offerFirmwareUpdate("1.17.0", "Faster and safer");
        View screen = home(Screens.string(R.string.layout1_card_update_title));
        Screens.click(screen, Screens.string(R.string.layout1_card_update_title));
        Host.idleUntil(() -> Screens.dialog(main, UpdateInfoDialogFragment.TAG) != null, 5000);
        // Short settles let the dialog finish showing, and the click's effects run, before the
        // next step.
        Host.settle(300);
        Screens.dialog(main, UpdateInfoDialogFragment.TAG).findViewById(R.id.buttonInstall).performClick();
        Host.settle(300);
        return openUpdateScreen();
    }

    private static Fragment page(UpdateActivity update) {
        // Each step of the update flow puts its own fragment in content_frame; before the first
        // one this is null.
        return update.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void firmwareUpdateInstallsWithProgress() {
        final UpdateActivity update = installOfferedUpdate();

        // The two waits run in order: the install must pass through the being-installed page
        // before the completed page ends it.
        Host.idleUntil(() -> page(update) instanceof UpdateBeingInstalledFragment, 10000);
        Host.idleUntil(() -> page(update) instanceof UpdateCompletedFragment, 30000);
        assertEquals("1.17.0", standIns.gateway.getFirmwareVersion());
    }

    /** Leaving the update screen mid-install, the notification at the end opens it on the result. */
    @Test
    public void notificationOpensTheUpdateScreenOnTheLatestStatus() {
        final UpdateActivity update = installOfferedUpdate();
        Host.idleUntil(() -> page(update) instanceof UpdateBeingInstalledFragment, 10000);
        // Stopping the screen and unbinding the service leaves the install running with no screen
        // attached, so the result is given as a notification.
        updateScreen.pause().stop();
        updateService.onUnbind(new Intent(update, UpdateService.class));

        NotificationManager manager = (NotificationManager) update.getSystemService(Context.NOTIFICATION_SERVICE);
        String doneTitle = Screens.string(R.string.update_notification_success_title);
        // The wait ends only when there is exactly one notification and its title is the success
        // title.
        Host.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1 && doneTitle.equals(
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)), 30000);
        Notification done = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent carries UPDATE_FINISHED under UPDATE_STATUS_KEY, which
        // is the status the update screen opens on.
        assertEquals(UpdateTaskStatus.UPDATE_FINISHED, shadowOf(done.contentIntent).getSavedIntent()
                .getSerializableExtra(UpdateService.UPDATE_STATUS_KEY));
    }

    @Test
    public void updateThatFailsToStartShowsTheFailure() {
        // The next call to "firmware/apply" answers 503, so the install fails at its start and the
        // version stays 1.16.0.
        standIns.gateway.failNext("firmware/apply", 503);
        final UpdateActivity update = installOfferedUpdate();

        Host.idleUntil(() -> page(update) instanceof UpdateFirmwareFailedFragment, 20000);
        assertEquals("1.16.0", standIns.gateway.getFirmwareVersion());
    }

    @Test
    public void tooOldLinkIsUpdatedBeforeUse() {
        // With API version 15 reported, the install dialog appears on start without any card being
        // clicked; after the update the handshake reports 16.
        standIns.gateway.setApiVersion(15);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> Screens.dialog(main, UpdateInfoDialogFragment.TAG) != null, 15000);
        Host.settle(300);
        Screens.dialog(main, UpdateInfoDialogFragment.TAG).findViewById(R.id.buttonInstall).performClick();
        Host.settle(300);
        final UpdateActivity update = openUpdateScreen();

        SetupFlow.until(() -> page(update) instanceof UpdateBeingInstalledFragment, 10000);
        // Done: the app starts again from the launcher, on the updated Link. (No sync runs
        // here to move the clock on, so time is let pass.)
        SetupFlow.until(() -> shadowOf(update).peekNextStartedActivity() != null, 30000);
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        assertEquals(16, nl.daldevio.android.link.application.App.getInstance().getGatewayConnection().getHandshake().getApiVersion());
    }

    /** The device update card's "more info", until the update screen offers the pending update. */
    private UpdateActivity deviceUpdateOffer() {
        // Only the LED_2CH device gets the 2.0.0 offer, with the given release note.
        standIns.gateway.offerDeviceUpdate(GatewayStandIn.LED_2CH, "2.0.0", "Smoother dimming");
        View screen = home(Screens.string(R.string.update_card_firmware_available_title));
        screen.findViewById(R.id.moreInfoButton).performClick();
        final UpdateActivity update = openUpdateScreen();
        // Waits for both the offer page and its release note, so the description has been filled
        // before tests read it.
        Host.idleUntil(() -> page(update) instanceof UpdateAvailableFragment
                && Screens.shows(update.getWindow().getDecorView(), "Smoother dimming"), 10000);
        return update;
    }

    @Test
    public void deviceUpdateFromItsCardInstallsOnTheDevices() {
        final UpdateActivity update = deviceUpdateOffer();
        TextView offer = update.findViewById(R.id.updateDescription);
        // The text itself is the assertion message, so a failure shows what was listed.
        assertTrue(offer.getText().toString(), offer.getText().toString().contains("- Ceiling light"));

        update.findViewById(R.id.installNow).performClick();
        Host.idleUntil(() -> page(update) instanceof UpdateBeingInstalledFragment, 10000);
        Host.idleUntil(() -> page(update) instanceof UpdateCompletedFragment, 30000);
        // Only the offered device moves to 2.0.0; the colour lamp stays at 1.0.0.
        assertEquals("2.0.0", standIns.gateway.getDevice(standIns.gateway.deviceId("Ceiling light")).get("firmware_version"));
        assertEquals("1.0.0", standIns.gateway.getDevice(standIns.gateway.deviceId("Colour lamp")).get("firmware_version"));
    }

    @Test
    public void backOnTheOfferLeavesTheUpdateScreen() {
        final UpdateActivity update = deviceUpdateOffer();
        // A single ACTION_DOWN back key is enough for the offer page to finish the activity.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(update.isFinishing());
    }

    @Test
    public void deviceUpdateLaterReturnsHome() {
        final UpdateActivity update = deviceUpdateOffer();
        update.findViewById(R.id.installLater).performClick();

        assertTrue(update.isFinishing());
        // Unlike back, "later" also starts MainActivity, the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
    }
}
