/*
 * The notification code is exercised with a signed-in StandIns: PlayServicesHost delivers bundles
 * built by push(), and assertions read what the NotificationManager shadow has posted, including
 * channels, titles, texts and action buttons. Buttons are pressed by sending their PendingIntents,
 * and the effect on the gateway is checked through its action log, which is polled with
 * Host.idleUntil. Table-driven tests call cancelAll before each row's push, so onlyNotification
 * can demand exactly one notification. The helpers find notifications by title or text, imitate a
 * tap in the shade, and pick one service intent out of the application's started-service queue.
 */
package nl.daldevio.android.link.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.activity.DetailsDeviceActivity;
import nl.daldevio.android.link.host.PlayServicesHost;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.notification.base.gcm.RegistrationIntentService;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications (N1-N3, N5): the phone registers for push, a push message of each kind becomes
 * its system notification, and the notification's buttons send their request.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Equals the "link-name" that push() puts in every bundle, and is formatted into many of the
     * expected titles.
     */
    private static final String LINK_NAME = StandIns.LINK_NAME;

    private StandIns standIns;
    private PlayServicesHost host;
    private App app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        // The application, its notification manager, the push host and a signed-in StandIns are
        // fresh for each test.
        app = (App) RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        host = PlayServicesHost.get();
        // signedIn returns the same StandIns, so starting and signing in can be chained.
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void thePhoneRegistersForPushWithTheCloud() {
        // The advertising id is known by the time the launcher finds the session.
        Host.idleUntil(() -> app.getPersistentId() != null, 30000);
        // Collects the "result" extra of every RECEIVER_REGISTRATION broadcast. The receiver is
        // registered before the activity launches, so no broadcast can be missed.
        final List<String> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("result"));
            }
        }, new IntentFilter("RECEIVER_REGISTRATION"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        final Intent[] start = new Intent[1];
        Host.idleUntil(() -> (start[0] = startedService(RegistrationIntentService.class)) != null, 30000);
        // The service is not run by itself. It is built from the queued intent, and its work is
        // run directly through create, handleIntent and destroy.
        Robolectric.buildIntentService(RegistrationIntentService.class, start[0]).create().handleIntent().destroy();
        Host.idleUntil(() -> !results.isEmpty(), 10000);

        // Exactly one broadcast arrived, and it reported "OK".
        assertEquals(Arrays.asList("OK"), results);
        // The cloud holds exactly one receiver, tied to the gateway's identifier, the advertising
        // id, the current token, the "AndroidGcm" protocol and the phone's model name.
        assertEquals(1, standIns.cloud.getReceivers().size());
        Map<String, Object> receiver = standIns.cloud.getReceivers().get(0);
        assertEquals(standIns.gateway.getIdentifier(), receiver.get("link"));
        assertEquals(host.getAdvertisingId(), receiver.get("persistent_id"));
        assertEquals(RegistrationIntentService.getCurrentToken(), receiver.get("token"));
        assertEquals("AndroidGcm", receiver.get("protocol"));
        assertEquals(Build.MODEL, receiver.get("name"));
        // The settings also record that the token reached the server.
        assertTrue(app.getSettings().isGcmSentTokenToServer());
    }

    @Test
    public void aPushMessageBecomesASystemNotificationAndAnInAppDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Settling after launch lets the activity come to the front before the push arrives.
        Host.settle(500);

        // The alarm category and the room "Kitchen" are set. The title is formatted with LINK_NAME
        // and the text with the room.
        host.deliverPushMessage("sender", push("smoke_detected_room", "category", "alarm", "room-name", "Kitchen"));
        Host.settle(100);

        Notification notification = onlyNotification();
        String title = app.getString(R.string.notification_smoke_detected_room_title, LINK_NAME);
        String text = app.getString(R.string.notification_smoke_detected_room_message, "Kitchen");
        assertEquals("smoke_alarm_notifications", notification.getChannelId());
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        // While the activity is up, the same title and text also appear in a MaterialDialog, so
        // the latest dialog is read and cast to that type.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, dialog.getTitleView().getText().toString());
        assertEquals(text, dialog.getContentView().getText().toString());
    }

    @Test
    public void eachPushTypeGetsItsTextsAndChannel() {
        // Values for the loc-title-key extra. opened is used for every table row, and delayed for
        // the single entry-delay case after the loop.
        String opened = "security_alarm_title";
        String delayed = "security_entry_delay_title";
        // Columns: push type (the loc-key), expected channel id, expected title, expected text.
        // Rows whose text is "Front door " followed by a message show that the text is loc-arg.0
        // put before the message string. The room types take "Kitchen" from room-name, and
        // preventive lighting takes both loc-arg values, "Front door" and "23:00".
        Object[][] table = {
                {"smoke_detected", "smoke_alarm_notifications", s(R.string.notification_smoke_detected_old_title), "Front door " + s(R.string.notification_smoke_detected_old_message)},
                {"smoke_detected_room", "smoke_alarm_notifications", s(R.string.notification_smoke_detected_room_title, LINK_NAME), s(R.string.notification_smoke_detected_room_message, "Kitchen")},
                {"leak_detected", "water_alarm_notifications", s(R.string.notification_water_detected_old_title), "Front door " + s(R.string.notification_water_detected_old_message)},
                {"leak_detected_room", "water_alarm_notifications", s(R.string.notification_water_detected_room_title, LINK_NAME), s(R.string.notification_water_detected_room_message, "Kitchen")},
                {"preventive_lighting_active", "preventive_lighting_notifications", s(R.string.notification_preventive_lighting_away_title), s(R.string.notification_preventive_lighting_away_message, "Front door", "23:00")},
                {"geo_everyone_away", "geo_everybody_away_notifications", s(R.string.geo_notif_everybody_away_title, LINK_NAME), s(R.string.geo_notif_everybody_away_message)},
                {"geo_someone_home", "geo_another_user_home_notifications", s(R.string.geo_notif_another_user_home_title, LINK_NAME), s(R.string.geo_notif_another_user_home_message)},
                {"geo_goodbye", "geo_current_user_away_notifications", s(R.string.geo_notif_current_user_away_title, LINK_NAME), s(R.string.geo_notif_current_user_away_message)},
                {"geo_welcome", "geo_current_user_home_notifications", s(R.string.geo_notif_current_user_home_title, LINK_NAME), s(R.string.geo_notif_current_user_home_message)},
                {"could_not_inform_help", "alarm_action_notifications", s(R.string.notification_could_not_inform_title), s(R.string.notification_could_not_inform_message)},
                {"auto_sleep_announcement", "auto_sleep_notifications", s(R.string.notification_auto_sleep_title, LINK_NAME), s(R.string.notification_auto_sleep_message, "Front door")},
                {"could_not_postpone_retry", "alarm_action_notifications", s(R.string.notification_auto_sleep_postpone_error_title), s(R.string.notification_auto_sleep_postpone_error_message, LINK_NAME)},
                {"could_not_postpone_no_retry", "alarm_action_notifications", s(R.string.notification_auto_sleep_postpone_error_title), s(R.string.notification_auto_sleep_postpone_error_no_retry_message)},
                {"could_not_skip_retry", "alarm_action_notifications", s(R.string.notification_auto_sleep_skip_error_title), s(R.string.notification_auto_sleep_skip_error_message, LINK_NAME)},
                {"could_not_skip_no_retry", "alarm_action_notifications", s(R.string.notification_auto_sleep_skip_error_title), s(R.string.notification_auto_sleep_skip_error_no_retry_message)},
                {"sensor_opened_away", "security_entry_delay_notifications", s(R.string.notification_security_alarm_title, LINK_NAME), s(R.string.notification_sensor_opened_away_message, "Front door")},
                {"sensor_opened_sleep", "security_entry_delay_notifications", s(R.string.notification_security_alarm_title, LINK_NAME), s(R.string.notification_sensor_opened_sleep_message, "Front door")},
                {"sensor_opened_holiday", "security_entry_delay_notifications", s(R.string.notification_security_alarm_title, LINK_NAME), s(R.string.notification_sensor_opened_holiday_message, "Front door")},
                {"security_alarm_tampered", "security_tampered_sensor_notifications", s(R.string.notification_security_alarm_tampered_title, LINK_NAME), s(R.string.notification_security_alarm_tampered_message, "Front door")},
                {"sensor_tampered", "security_tampered_sensor_notifications", s(R.string.notification_sensor_tampered_title, LINK_NAME), s(R.string.notification_sensor_tampered_message, "Front door")},
                {"sensor_open_away", "security_entry_delay_notifications", s(R.string.notification_sensor_open_title, LINK_NAME), s(R.string.notification_sensor_open_away_message, "Front door")},
                {"sensor_open_sleep", "security_entry_delay_notifications", s(R.string.notification_sensor_open_title, LINK_NAME), s(R.string.notification_sensor_open_sleep_message, "Front door")},
                {"sensor_open_holiday", "security_entry_delay_notifications", s(R.string.notification_sensor_open_title, LINK_NAME), s(R.string.notification_sensor_open_holiday_message, "Front door")},
        };
        // Every row's push carries the same extras, so each type takes only those it formats.
        // cancelAll clears the previous row's notification first, so onlyNotification sees just
        // this one.
        for (Object[] row : table) {
            manager.cancelAll();
            host.deliverPushMessage("sender", push((String) row[0], "loc-title-key", opened, "loc-arg.0", "Front door", "loc-arg.1", "23:00", "room-name", "Kitchen"));
            Notification notification = onlyNotification();
            // Each message starts with the push type, so a failure names its row.
            assertEquals(row[0] + " channel", row[1], notification.getChannelId());
            assertEquals(row[0] + " title", row[2], notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(row[0] + " text", row[3], notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // An alarm still counting its entry delay has its own title.
        manager.cancelAll();
        // This is the same sensor_opened_away type, but with the delayed title key. The title
        // switches from the security alarm title to the entry-delay title.
        host.deliverPushMessage("sender", push("sensor_opened_away", "loc-title-key", delayed, "loc-arg.0", "Front door"));
        assertEquals(s(R.string.notification_security_entry_delay_title, LINK_NAME), onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theInformContactsButtonSendsItsRequestAndOffersARetryWhenItFails() throws Exception {
        host.deliverPushMessage("sender", push("smoke_detected_room", "category", "alarm", "room-name", "Kitchen"));
        // With the alarm category, the second button is the one that informs the contacts.
        Notification alarm = onlyNotification();
        assertEquals(s(R.string.notification_action_text_contacts), alarm.actions[1].title.toString());

        // The gateway is told through failNext to answer the next request on "emergency/n-1" with
        // 503. n-1 is the id that push() gives every bundle unless overridden.
        standIns.gateway.failNext("emergency/n-1", 503);
        alarm.actions[1].actionIntent.send();
        Host.idleUntil(() -> notificationWithTitle(s(R.string.notification_could_not_inform_title)) != null, 10000);
        // Exactly one notification is left, so the alarm's own notification has been replaced by
        // the retry offer.
        Notification retry = onlyNotification();
        assertEquals(s(R.string.notification_could_not_inform_message), retry.extras.getString(Notification.EXTRA_TEXT));

        // No failure is queued this time, so the retried request goes through and is logged with
        // the alarm id and the user's email.
        tap(s(R.string.notification_could_not_inform_message));
        Host.idleUntil(() -> standIns.gateway.getActionLog().contains("help contacts informed of n-1 by " + StandIns.EMAIL), 10000);
        // After the successful retry, the shade is empty.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void eachCategoryOffersItsButtonsAndEachButtonSendsItsRequest() throws Exception {
        // Columns: category, expected button string ids in order, index of the button to press (-1
        // to press none), expected action-log entry. For example, "alarm" must show false alarm
        // and then contacts, and pressing index 0 must log "false alarm n-1 by" followed by the
        // email.
        Object[][] table = {
                {"alarm", new int[]{R.string.notification_action_false_alarm, R.string.notification_action_text_contacts}, 0, "false alarm n-1 by " + StandIns.EMAIL},
                {"auto_sleep", new int[]{R.string.notification_auto_sleep_action_postpone, R.string.notification_auto_sleep_action_skip}, 0, "auto sleep postpone by " + StandIns.EMAIL},
                {"security", new int[]{R.string.notification_push_notify_action_title_turn_off_alarm, R.string.notification_push_notify_action_title_alert_contacts,
                        R.string.notification_push_notify_action_title_someone_got_home}, 0, "turn_off_alarm by " + StandIns.EMAIL + " (n-1)"},
                {"none", new int[0], -1, null},
        };
        for (Object[] row : table) {
            manager.cancelAll();
            host.deliverPushMessage("sender", push("smoke_detected_room", "category", (String) row[0], "room-name", "Kitchen"));
            Notification notification = onlyNotification();
            int[] buttons = (int[]) row[1];
            List<String> shown = new ArrayList<>();
            // A notification without buttons may have null actions, which are read as an empty
            // list so that the "none" row compares equal to an empty list.
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                shown.add(action.title.toString());
            }
            List<String> expected = new ArrayList<>();
            for (int button : buttons) {
                expected.add(s(button));
            }
            assertEquals((String) row[0], expected, shown);
            // Only rows with an index of 0 or more press a button. The log keeps growing from row
            // to row, so each check only looks for this row's entry.
            if ((int) row[2] >= 0) {
                final String logged = (String) row[3];
                notification.actions[(int) row[2]].actionIntent.send();
                Host.idleUntil(() -> standIns.gateway.getActionLog().contains(logged), 10000);
            }
        }

        // More info opens the device's details.
        manager.cancelAll();
        // The more_info category with device-id "6" is expected to offer exactly one button.
        host.deliverPushMessage("sender", push("smoke_detected_room", "category", "more_info", "room-name", "Kitchen", "device-id", "6"));
        Notification notification = onlyNotification();
        assertEquals(1, notification.actions.length);
        notification.actions[0].actionIntent.send();
        Host.settle(100);
        Intent details = null;
        // It opens with the parent screens beneath it.
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            if (DetailsDeviceActivity.class.getName().equals(started.getComponent().getClassName())) {
                details = started;
            }
        }
        assertNotNull(details);
        // Because the expected value is the boxed Integer 6, the extra must be the number 6 and
        // not the string "6".
        assertEquals(6, details.getSerializableExtra("device"));
    }

    /** With two alarms up, a button acts on the alarm of its own notification and closes only that one. */
    @Test
    public void withTwoAlarmsUpEachNotificationsButtonActsOnItsOwnAlarm() throws Exception {
        host.deliverPushMessage("sender", push("smoke_detected_room", "category", "alarm", "room-name", "Kitchen"));
        // The "id" pair overrides push()'s default n-1, so this leak alarm is n-2.
        host.deliverPushMessage("sender", push("leak_detected_room", "category", "alarm", "room-name", "Cellar", "id", "n-2"));
        String water = s(R.string.notification_water_detected_room_title, LINK_NAME);
        assertNotNull(notificationWithTitle(water));

        // Presses the false-alarm button of the smoke notification only.
        notificationWithTitle(s(R.string.notification_smoke_detected_room_title, LINK_NAME)).actions[0].actionIntent.send();
        Host.idleUntil(() -> standIns.gateway.getActionLog().contains("false alarm n-1 by " + StandIns.EMAIL), 10000);
        // A single log entry shows that nothing was sent for n-2.
        assertEquals(1, standIns.gateway.getActionLog().size());
        // Only the water notification remains, so the press closed only its own notification.
        assertEquals(water, onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aFailedSkipOfAutoSleepCanBeRetriedOnce() throws Exception {
        // The auto-sleep category puts postpone first and skip second. The time "23:00" is passed
        // as loc-arg.0.
        host.deliverPushMessage("sender", push("auto_sleep_announcement", "category", "auto_sleep", "loc-arg.0", "23:00"));
        Notification announcement = onlyNotification();

        // Both the skip and its single retry are made to fail with 503 on the autosleep action
        // path.
        standIns.gateway.failNext("automation/autosleep/action", 503);
        announcement.actions[1].actionIntent.send();
        Host.idleUntil(() -> notificationWithText(s(R.string.notification_auto_sleep_skip_error_message, LINK_NAME)) != null, 10000);

        standIns.gateway.failNext("automation/autosleep/action", 503);
        tap(s(R.string.notification_auto_sleep_skip_error_message, LINK_NAME));
        // After the second failure, the no-retry message replaces the retry offer, leaving exactly
        // one notification. The log stays empty because neither attempt got through.
        Host.idleUntil(() -> notificationWithText(s(R.string.notification_auto_sleep_skip_error_no_retry_message)) != null, 10000);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(standIns.gateway.getActionLog().isEmpty());
    }

    @Test
    public void theChannelsAndGroupsAreRegisteredAtTheStart() {
        // groupIds sorts the ids, so this order follows the numeric prefixes and not the order the
        // manager returns them in.
        assertEquals(Arrays.asList("1_safety_notifications", "2_security_notifications", "3_automation_notification",
                "4_device_specific_notifications", "5_location_aware_notifications", "6_other_notifications"), groupIds());
        // Columns: channel id, parent group id, importance, whether the channel may bypass Do Not
        // Disturb. Only the smoke and water channels bypass it.
        Object[][] table = {
                {"smoke_alarm_notifications", "1_safety_notifications", NotificationManager.IMPORTANCE_HIGH, true},
                {"water_alarm_notifications", "1_safety_notifications", NotificationManager.IMPORTANCE_HIGH, true},
                {"alarm_action_notifications", "1_safety_notifications", NotificationManager.IMPORTANCE_HIGH, false},
                {"security_entry_delay_notifications", "2_security_notifications", NotificationManager.IMPORTANCE_HIGH, false},
                {"security_tampered_sensor_notifications", "2_security_notifications", NotificationManager.IMPORTANCE_HIGH, false},
                {"preventive_lighting_notifications", "3_automation_notification", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"auto_sleep_notifications", "3_automation_notification", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"geo_debug_notifications", "5_location_aware_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"geo_exceptions_notifications", "5_location_aware_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"geo_location_service_status_notifications", "5_location_aware_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"geo_everybody_away_notifications", "5_location_aware_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"geo_another_user_home_notifications", "5_location_aware_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"geo_current_user_away_notifications", "5_location_aware_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"geo_current_user_home_notifications", "5_location_aware_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"miscellaneous_notifications", "6_other_notifications", NotificationManager.IMPORTANCE_DEFAULT, false},
                {"link_update_notifications", "6_other_notifications", NotificationManager.IMPORTANCE_LOW, false},
        };
        // Comparing the count with the table's 16 rows also rules out channels that are registered
        // but not listed.
        assertEquals(table.length, manager.getNotificationChannels().size());
        for (Object[] row : table) {
            NotificationChannel channel = manager.getNotificationChannel((String) row[0]);
            assertNotNull((String) row[0], channel);
            assertEquals(row[0] + " group", row[1], channel.getGroup());
            assertEquals(row[0] + " importance", row[2], channel.getImportance());
            assertEquals(row[0] + " bypasses do not disturb", row[3], channel.canBypassDnd());
        }
        assertEquals(s(R.string.notification_channel_geo_user_came_home), manager.getNotificationChannel("geo_current_user_home_notifications").getName().toString());
        // The smoke channel's sound is an android.resource URI built from the package name and the
        // raw resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.hw_alarm_phone_alarm,
                String.valueOf(manager.getNotificationChannel("smoke_alarm_notifications").getSound()));
    }

    private List<String> groupIds() {
        // Sorting makes the result independent of the order the manager returns groups in.
        List<String> ids = new ArrayList<>();
        for (NotificationChannelGroup group : manager.getNotificationChannelGroups()) {
            ids.add(group.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    /** A push of the Link as the cloud sends it: type, id, Link, then the given key/value pairs. */
    private Bundle push(String type, String... pairs) {
        Bundle data = new Bundle();
        data.putString("loc-key", type);
        data.putString("id", "n-1");
        data.putString("link-identifier", standIns.gateway.getIdentifier());
        data.putString("link-name", LINK_NAME);
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    private Notification onlyNotification() {
        // Fails unless exactly one notification is posted, and returns that one.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Returns the first posted notification whose title equals the argument, or null. The null
     * lets it serve as a polling condition.
     */
    private Notification notificationWithTitle(String title) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Like notificationWithTitle, but matches the notification text.
     */
    private Notification notificationWithText(String text) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                return notification;
            }
        }
        return null;
    }

    /** A tap on the notification with this text in the shade: its content intent, and gone if it cancels itself. */
    private void tap(String text) throws PendingIntent.CanceledException {
        // Active notifications are used here because cancelling needs the tag and id the manager
        // reports. An AssertionError is thrown if no notification has this text.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            if (text.equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
                notification.contentIntent.send();
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    // The auto-cancel flag is checked by hand, removing the notification as a tap
                    // in the shade would.
                    manager.cancel(shown.getTag(), shown.getId());
                }
                return;
            }
        }
        throw new AssertionError("no notification says " + text);
    }

    private Intent startedService(Class<?> type) {
        // The queue is peeked first. A matching intent is then taken with getNextStartedService,
        // and any intent in front of it is taken and dropped, including intents with no component.
        // Null means nothing matched yet, so the caller's poll tries again later.
        for (Intent intent = shadowOf(app).peekNextStartedService(); intent != null; intent = shadowOf(app).peekNextStartedService()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return shadowOf(app).getNextStartedService();
            }
            shadowOf(app).getNextStartedService();
        }
        return null;
    }

    private String s(int resId, Object... args) {
        // Formats the string resource with the given arguments, just as the app does when it
        // builds its texts.
        return app.getString(resId, args);
    }
}
