/*
 * Robolectric tests of the user tab and the notification and account screens it opens. setUp signs
 * in and opens the main activity on PAGE_USER. Tests then click rows and follow the started
 * activity with next(). Each result is checked in the UI, in the users the gateway keeps, or in
 * the cloud account. Remote writes complete asynchronously, so results are polled with waitFor
 * before assertions.
 */
package nl.daldevio.android.link.user;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.geofence.overview.activity.GeofenceOverviewActivity;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.user.account.activity.UserAccountSettingsActivity;
import nl.daldevio.android.link.user.notification.activity.UserNotificationSettingsActivity;

import static nl.daldevio.android.link.support.SettingsScreens.answer;
import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.openTab;
import static nl.daldevio.android.link.support.SettingsScreens.shownDialog;
import static nl.daldevio.android.link.support.SettingsScreens.signedInMain;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S17 the user tab, S18 the notification preferences, S19 the account name, and logging out from
 * the account screen of the user tab (S16).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    private StandIns standIns;
    /**
     * Opened on the user tab by setUp for every test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
        main = signedInMain();
        openTab(main, MainActivity.PAGE_USER);
    }

    @After
    public void tearDown() {
        SettingsScreens.stopSync();
        standIns.close();
    }

    private String text(android.app.Activity activity, int id) {
        // Throws if the view is missing or is not a TextView, so waits check findViewById for null
        // first.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan of the gateway's users for the signed-in email, returning the first match.
     */
    private Map<String, Object> linkUser() {
        for (Map<String, Object> user : standIns.gateway.getUsers()) {
            if (StandIns.EMAIL.equals(user.get("email"))) {
                return user;
            }
        }
        // No match fails the test with the email that was looked for.
        throw new AssertionError("no user " + StandIns.EMAIL);
    }

    @Test
    public void userTabShowsAccountNotificationsAndHomesAndOpensTheirScreens() {
        // The account value is filled asynchronously, so it is waited for; the other two rows are
        // read once after.
        waitFor(() -> text(main, R.id.accountValue).equals(StandIns.EMAIL), 5000);
        assertEquals(Screens.string(R.string.user_info_notifications_configured), text(main, R.id.notificationsValue));
        assertEquals(Screens.string(R.string.geo_not_configured), text(main, R.id.geofenceValue));

        main.findViewById(R.id.notificationsRow).performClick();
        // getNextStartedActivity consumes each intent, so every assertion sees only the activity
        // started by the click just before it.
        assertEquals(UserNotificationSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.linkSettingsRow).performClick();
        assertEquals(UserAccountSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.geofenceRow).performClick();
        assertEquals(GeofenceOverviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingANotificationOffIsStoredOnTheLink() {
        main.findViewById(R.id.notificationsRow).performClick();
        UserNotificationSettingsActivity screen = next(main);
        SwitchCompat lighting = (SwitchCompat) screen.findViewById(R.id.preventiveLightingToggle);
        // The switch starts on, so one click turns it off.
        assertTrue(lighting.isChecked());

        lighting.performClick();
        // The gateway's stored flag is checked first, then the dialog shown while saving must be
        // gone before the switch is read.
        waitFor(() -> Boolean.FALSE.equals(linkUser().get("pl_notifications")), 10000);
        waitFor(() -> shownDialog() == null, 5000);
        assertFalse(lighting.isChecked());
        // The app's cached user is updated too, not only the gateway.
        assertFalse(App.getInstance().getCoreLinkData().getUser().enabledPreventiveLightingNotifications());
        // Only the toggled key changes; the geofence notification flag stays true.
        assertEquals(Boolean.TRUE, linkUser().get("geo_notifications"));
    }

    @Test
    public void aNotificationSwitchTheLinkDidNotTakeGoesBackOnCancel() {
        main.findViewById(R.id.notificationsRow).performClick();
        UserNotificationSettingsActivity screen = next(main);
        SwitchCompat geofence = (SwitchCompat) screen.findViewById(R.id.geofenceHomeStatusToggle);
        // With the gateway stopped, the switch's request cannot succeed.
        standIns.gateway.stop();

        geofence.performClick();
        // The switch flips at once on click, before the request's outcome is known.
        assertFalse(geofence.isChecked());
        // Cancelling the dialog shown after the failed request puts the switch back to its earlier
        // state.
        answer(DialogAction.NEGATIVE);
        assertTrue(geofence.isChecked());
    }

    @Test
    public void withNotificationsOffForTheAppTheScreenLeadsToAndroidsAppSettings() {
        // With notifications disabled for the app, the toggles are hidden and the screen offers
        // Android's settings instead.
        shadowOf((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        main.findViewById(R.id.notificationsRow).performClick();
        UserNotificationSettingsActivity screen = next(main);
        assertEquals(View.GONE, screen.findViewById(R.id.notificationToggleLayout).getVisibility());

        screen.findViewById(R.id.notificationSettingsButton).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, so the app details page opened is this app's.
        assertEquals("package:" + App.getInstance().getPackageName(), settings.getDataString());
    }

    @Test
    public void editingTheAccountNameStoresItInTheCloud() {
        main.findViewById(R.id.linkSettingsRow).performClick();
        UserAccountSettingsActivity account = next(main);
        waitFor(() -> account.findViewById(R.id.userName) != null && text(account, R.id.userName).equals(StandIns.NAME), 10000);
        assertEquals(StandIns.EMAIL, text(account, R.id.userAccount));

        account.findViewById(R.id.nameRow).performClick();
        waitFor(() -> account.findViewById(R.id.editText) != null, 5000);
        assertEquals(StandIns.NAME, text(account, R.id.editText));
        ((EditText) account.findViewById(R.id.editText)).setText("Annabel");
        account.findViewById(R.id.doneButton).performClick();

        waitFor(() -> "Annabel".equals(standIns.cloud.getAccount(StandIns.EMAIL).get("name")), 10000);
        // Done closes the editor, so editText disappears and userName shows the new name.
        waitFor(() -> account.findViewById(R.id.editText) == null && account.findViewById(R.id.userName) != null
                && text(account, R.id.userName).equals("Annabel"), 10000);
    }

    @Test
    public void turningThePhoneWhileTheNewNameIsSentDoesNotCrash() {
        UserAccountSettingsActivity account = openNameEditor();
        ((EditText) account.findViewById(R.id.editText)).setText("Annabel");
        account.findViewById(R.id.doneButton).performClick();
        // The activity is recreated while the name request is still running.
        account.recreate();

        waitFor(() -> "Annabel".equals(standIns.cloud.getAccount(StandIns.EMAIL).get("name")), 10000);
        // The settle lets the request's remaining callbacks reach the recreated activity; the test
        // passes if none of them throws.
        Host.settle(500);
    }

    /** From the user tab to the account page's name editor. */
    private UserAccountSettingsActivity openNameEditor() {
        main.findViewById(R.id.linkSettingsRow).performClick();
        UserAccountSettingsActivity account = next(main);
        waitFor(() -> account.findViewById(R.id.userName) != null && text(account, R.id.userName).equals(StandIns.NAME), 10000);
        account.findViewById(R.id.nameRow).performClick();
        waitFor(() -> account.findViewById(R.id.editText) != null, 5000);
        return account;
    }

    @Test
    public void turningThePhoneBeforeTheAccountPageIsInStillShowsIt() {
        main.findViewById(R.id.linkSettingsRow).performClick();
        // startNext returns without waiting for the page's contents, so the recreate happens
        // before the account data has arrived.
        UserAccountSettingsActivity account = Host.startNext(main);
        account.recreate();
        Host.passTime(700);
        // After recreate the shown instance is read from App.getCurrentActivity, not from the old
        // reference.
        final UserAccountSettingsActivity turned = (UserAccountSettingsActivity) App.getInstance().getCurrentActivity();
        waitFor(() -> turned.findViewById(R.id.userName) != null && text(turned, R.id.userName).equals(StandIns.NAME), 10000);
    }

    @Test
    public void aNameShorterThanThreeCharactersIsRefused() {
        UserAccountSettingsActivity account = openNameEditor();

        ((EditText) account.findViewById(R.id.editText)).setText("Al");
        account.findViewById(R.id.doneButton).performClick();

        assertEquals(View.VISIBLE, account.findViewById(R.id.errorText).getVisibility());
        assertEquals(Screens.string(R.string.setup_flow_user_create_name_invalid_error, 3), text(account, R.id.errorText));
        // The name is refused locally: no dialog is shown and the cloud keeps the old name.
        assertNull(shownDialog());
        assertEquals(StandIns.NAME, standIns.cloud.getAccount(StandIns.EMAIL).get("name"));
    }

    @Test
    public void loggingOutFromTheAccountScreenReturnsToTheStart() {
        main.findViewById(R.id.linkSettingsRow).performClick();
        UserAccountSettingsActivity account = next(main);
        waitFor(() -> account.findViewById(R.id.userName) != null && text(account, R.id.userName).equals(StandIns.NAME), 10000);

        account.findViewById(R.id.logOutButton).performClick();
        // Confirming the logout dialog clears the gateway connection, the hashed password and the
        // logged-in flag.
        answer(DialogAction.POSITIVE);

        assertNull(App.getInstance().getGatewayConnection());
        assertNull(App.getInstance().getSettings().getHashedPassword());
        assertTrue(App.getInstance().getSettings().isUserLoggedOut());
        Intent start = shadowOf(account).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // The flag is tested by bit mask, so other flags on the intent do not matter.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
