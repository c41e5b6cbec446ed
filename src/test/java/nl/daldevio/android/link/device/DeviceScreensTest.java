package nl.daldevio.android.link.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.actionsheet.DeviceActionSheetFragment;
import nl.daldevio.android.link.device.base.details.activity.DetailsDeviceActivity;
import nl.daldevio.android.link.device.base.edit.DeviceEditActivity;
import nl.daldevio.android.link.host.PlayServicesHost;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.timer.details.TaskDetailsActivity;
import nl.daldevio.android.link.ui.DaldeVioToolbar;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.waitFor;
import static nl.daldevio.android.link.support.ControlScreens.advance;
import static nl.daldevio.android.link.support.ControlScreens.chooseRoom;
import static nl.daldevio.android.link.support.ControlScreens.dialog;
import static nl.daldevio.android.link.support.ControlScreens.openCard;
import static nl.daldevio.android.link.support.ControlScreens.openControlTab;
import static nl.daldevio.android.link.support.ControlScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D8 the details screen from a notification, D9 the full history, D10 the action sheet, D11 the edit screen and D12
 * the device settings (with the light's timer list).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    private static final int SOCKET = 4;
    private static final int DOOR = 5;
    private static final int SMOKE = 6;

    /**
     * Recreated before each test so each one starts from a fresh, signed-in gateway.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        ControlScreens.stopSync();
        standIns.close();
    }

    /**
     * Each round makes two state changes, open then closed, so 15 rounds give 30 changes for the
     * paging test.
     */
    private void openAndCloseDoor(int times) {
        for (int i = 0; i < times; i++) {
            standIns.gateway.setDeviceState(DOOR, Collections.<String, Object>singletonMap("status", "open"));
            standIns.gateway.setDeviceState(DOOR, Collections.<String, Object>singletonMap("status", "closed"));
        }
    }

    /** The "more info" button of a smoke alarm's notification opens the details: its card filled, and its history. */
    @Test
    public void moreInfoOnANotificationShowsTheDevicesCardAndRecentHistory() throws Exception {
        // The smoke state is set before the push so the card the details open on shows smoke.
        standIns.gateway.setDeviceState(SMOKE, Collections.<String, Object>singletonMap("status", "smoke"));
        openControlTab();
        Bundle push = new Bundle();
        for (String[] pair : new String[][]{{"loc-key", "smoke_detected_room"}, {"id", "n-1"}, {"category", "more_info"},
                {"link-identifier", standIns.gateway.getIdentifier()}, {"link-name", StandIns.LINK_NAME},
                {"room-name", "Living room"}, {"device-id", String.valueOf(SMOKE)}}) {
            push.putString(pair[0], pair[1]);
        }
        PlayServicesHost.get().deliverPushMessage("sender", push);
        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends the pending intent of the first notification's first action, the "more info"
        // button.
        shadowOf(manager).getAllNotifications().get(0).actions[0].actionIntent.send();
        advance(100);
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        // Other activities may be started on the way, so started intents are skipped until the
        // details activity's intent comes up.
        while (!DetailsDeviceActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(App.getInstance()).getNextStartedActivity();
        }
        // The shadow only records the start, so the activity is built from that intent and brought
        // up here.
        Activity details = Robolectric.buildActivity(DetailsDeviceActivity.class, intent).setup().get();

        advance(400);
        RecyclerView history = (RecyclerView) details.findViewById(R.id.historyList);
        // The history must show its "today" header, and the window must show the smoke state text
        // with the room name filled in.
        waitFor(() -> Host.visibleTexts(history).contains(details.getString(R.string.dvc_history_today)), 5000);
        String state = details.getString(R.string.card_multiple_smoke_status_1_room_smoke_detected, "Living room");
        waitFor(() -> Host.visibleTexts(details.getWindow().getDecorView()).contains(state), 5000);
    }

    /** Leaving the details screen before its first page is in (home pressed at once) does not crash; the page is there on return. */
    @Test
    public void leavingDetailsBeforeTheFirstPageKeepsThePageForTheReturn() {
        openControlTab();
        Intent intent = new Intent(App.getInstance(), DetailsDeviceActivity.class).putExtra("device", SMOKE);
        ActivityController<DetailsDeviceActivity> details = Robolectric.buildActivity(DetailsDeviceActivity.class, intent).setup();
        // The screen is paused, stopped and saved right after setup, before the 400 ms advance
        // lets the first page arrive.
        details.pause().stop().saveInstanceState(new Bundle());
        advance(400);
        // On return the content frame must hold a fragment, so a page was kept or added after the
        // early stop.
        details.restart().resume();
        assertNotNull(details.get().getFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void historyPageLoadsMoreEventsWhenScrolled() {
        // Fills the door's history with 30 changes so that it spans more than one page.
        openAndCloseDoor(15);
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");
        View status = openCard(main, "Front door");
        status.findViewById(R.id.flipButton).performClick();
        advance(1000);
        // The container dialog is found by its tag written out as a string.
        RecyclerView history = (RecyclerView) dialog(main, "DetailsContainerFragment").findViewById(R.id.historyList);
        waitFor(() -> history.getAdapter().getItemCount() > 0, 5000);
        assertTrue(Host.visibleTexts(history).contains(main.getString(R.string.contact_device_open)));
        // The count before scrolling, which the load after the fling must exceed.
        int firstPage = history.getAdapter().getItemCount();

        // A long fling scrolls to the end of the list so that the next page is asked for.
        history.fling(0, 20000);
        advance(3000);
        waitFor(() -> history.getAdapter().getItemCount() > firstPage, 5000);
        // At least 30 rows once more was loaded.
        assertTrue(history.getAdapter().getItemCount() >= 30);
    }

    @Test
    public void actionSheetOpensHistoryAndEdit() {
        // A single open and close, so the history shows an "open" event.
        openAndCloseDoor(1);
        MainActivity main = openControlTab();
        // The action sheet is shown directly for the door's model from the app's core data, not
        // through a tile.
        DeviceActionSheetFragment.newInstance(App.getInstance().getCoreLinkData().getDeviceForId(DOOR))
                .show(main.getFragmentManager(), DeviceActionSheetFragment.TAG);
        advance(500);
        RecyclerView actions = (RecyclerView) dialog(main, DeviceActionSheetFragment.TAG).findViewById(R.id.actions);
        row(actions, main.getString(R.string.device_actions_action_history)).performClick();
        advance(500);
        // The history opened from the sheet is a dialog under the tag
        // "fragment_edit_link_timer_timer".
        View history = dialog(main, "fragment_edit_link_timer_timer");
        waitFor(() -> Host.visibleTexts(history).contains(main.getString(R.string.contact_device_open)), 5000);
        assertTrue(Host.visibleTexts(history).contains("Front door"));

        // A second sheet is shown for the edit action.
        DeviceActionSheetFragment.newInstance(App.getInstance().getCoreLinkData().getDeviceForId(DOOR))
                .show(main.getFragmentManager(), DeviceActionSheetFragment.TAG);
        advance(500);
        actions = (RecyclerView) dialog(main, DeviceActionSheetFragment.TAG).findViewById(R.id.actions);
        row(actions, main.getString(R.string.device_actions_action_edit)).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceEditActivity.class.getName(), edit.getComponent().getClassName());
        // The extra is read as a Number, so the check holds whatever integer type the id was put
        // in as.
        assertEquals(DOOR, ((Number) edit.getExtras().get("DEVICE_IDENTIFIER")).intValue());
    }

    @Test
    public void editScreenRenamesAndRemovesTheDevice() {
        openControlTab();
        // Opens the edit screen directly for the socket; its name field fills from the gateway.
        Intent intent = new Intent(App.getInstance(), DeviceEditActivity.class).putExtra("DEVICE_IDENTIFIER", SOCKET);
        Activity edit = Robolectric.buildActivity(DeviceEditActivity.class, intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.deviceNameEdit);
        waitFor(() -> "Washing machine".equals(name.getText().toString()), 5000);

        name.setText("Dryer");
        Toolbar toolbar = (Toolbar) edit.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().size() > 0, 2000);
        // The toolbar's first menu item is tapped to save, and the gateway is polled for the new
        // name.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        waitFor(() -> "Dryer".equals(standIns.gateway.getDevice(SOCKET).get("name")), 5000);

        // Lets the screen settle before remove is pressed and the confirmation is accepted.
        Host.settle(300);
        edit.findViewById(R.id.removeButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> standIns.gateway.getDevice(SOCKET) == null, 5000);
    }

    @Test
    public void settingsSaveNameFavouriteAndRoom() throws InterruptedException {
        // The new room's id, which is compared with the light's room_id at the end.
        int bedroom = standIns.gateway.addRoom("Bedroom");
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");
        // The right button on the card opens the settings, which Host.startNext brings up from the
        // recorded intent.
        openCard(main, "Ceiling light").findViewById(R.id.rightButton).performClick();
        Activity settings = Host.startNext(main);

        ((EditText) settings.findViewById(R.id.deviceNameEdit)).setText("Desk light");
        // One tap on the toggle must leave the light marked as a favourite, as the assertion on
        // "favorite" below checks.
        settings.findViewById(R.id.favouriteToggle).findViewById(R.id.toggleSwitch).performClick();
        // Opens the room list; choosing "Bedroom" and pressing back closes the list again.
        settings.findViewById(R.id.roomRow).performClick();
        advance(500);
        RecyclerView rooms = (RecyclerView) settings.findViewById(R.id.roomSelectList);
        waitFor(() -> rooms.getChildCount() > 1, 5000);
        row(rooms, "Bedroom").performClick();
        advance(500);
        settings.onBackPressed();
        waitFor(() -> settings.findViewById(R.id.roomSelectList) == null, 3000);
        // Waits past the 400 ms window so the next back press is not dropped.
        Thread.sleep(450);

        // The automation row lists the light's timers with a row to add one.
        settings.findViewById(R.id.ledTasksRow).performClick();
        advance(500);
        // The last row of the timer list is the row that adds a timer.
        RecyclerView timers = (RecyclerView) settings.findViewById(R.id.listTimerTask);
        waitFor(() -> timers.getChildCount() > 0, 5000);
        timers.getChildAt(timers.getChildCount() - 1).performClick();
        advance(300);
        Intent newTimer = shadowOf(settings).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), newTimer.getComponent().getClassName());
        // The new timer is for device id 1, the ceiling light that the gateway is read for below.
        assertEquals(1, newTimer.getIntExtra("deviceid", -1));
        Thread.sleep(450);
        settings.onBackPressed();
        waitFor(() -> settings.findViewById(R.id.listTimerTask) == null, 3000);

        // Back presses closer than 400 ms to the last one are dropped.
        Thread.sleep(450);
        // This back press leaves the settings and saves the name, the favourite and the room, then
        // the screen finishes.
        settings.onBackPressed();
        waitFor(() -> "Desk light".equals(standIns.gateway.getDevice(1).get("name")), 5000);
        Map<String, Object> light = standIns.gateway.getDevice(1);
        assertEquals(Boolean.TRUE, light.get("favorite"));
        // The light must now sit in the room that addRoom returned.
        assertEquals(bedroom, ((Number) light.get("room_id")).intValue());
        waitFor(settings::isFinishing, 3000);
    }

    /** The ceiling light's settings, its name changed to "Desk light". */
    private Activity renameCeilingLight() {
        // Opens the ceiling light's settings from its card and types a new name without saving.
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");
        openCard(main, "Ceiling light").findViewById(R.id.rightButton).performClick();
        Activity settings = Host.startNext(main);
        ((EditText) settings.findViewById(R.id.deviceNameEdit)).setText("Desk light");
        return settings;
    }

    /** Without an address for the Link, saving ends in the save error that offers retry and back, not in a spinner that stays. */
    @Test
    public void savingWithoutTheLinksAddressShowsTheSaveError() {
        Activity settings = renameCeilingLight();
        // The app holds no address for the Link.
        App.getInstance().getGatewayConnection().setEndpoint(null);

        // With no endpoint set, the back press that would save ends in the error dialog, which
        // must be the latest shown.
        settings.onBackPressed();
        MaterialDialog shown = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(settings.getString(R.string.edit_dvc_save_error_dialog_msg), shown.getContentView().getText().toString());
    }

    /** A save that fails after the phone was turned shows no save error for the screen that is gone. */
    @Test
    public void aSaveThatFailsAfterTurningThePhoneShowsNoErrorForTheGoneScreen() {
        Activity settings = renameCeilingLight();

        // The request id of the save, used to find its end broadcast later.
        String save;
        // Holding the gateway's lock keeps these steps together; any code that also locks the
        // gateway waits until the screen is recreated.
        synchronized (standIns.gateway) {
            // The next request for the light's path is answered with status 503.
            standIns.gateway.failNext("devices/" + standIns.gateway.deviceId("Ceiling light"), 503);
            settings.onBackPressed();
            // The last broadcast must be the save's start; its id is kept to match the end.
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent start = sent.get(sent.size() - 1);
            assertEquals(DaldeVioToolbar.RequestActivityReceiver.REQUEST_START_KEY, start.getAction());
            save = start.getStringExtra(DaldeVioToolbar.RequestActivityReceiver.REQUEST_ID_KEY);
            // Recreates the screen, so the old instance is gone when the failure arrives.
            settings.recreate();
        }
        // The failure has reached the gone screen once it ended its save request.
        waitFor(() -> {
            // Scans every broadcast sent so far for an end that carries the save's id.
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (DaldeVioToolbar.RequestActivityReceiver.REQUEST_END_KEY.equals(sent.getAction())
                        && save.equals(sent.getStringExtra(DaldeVioToolbar.RequestActivityReceiver.REQUEST_ID_KEY))) {
                    return true;
                }
            }
            return false;
        }, 5000);
        String error = settings.getString(R.string.edit_dvc_save_error_dialog_msg);
        // No shown dialog may carry the save error; dialogs without a content view are skipped.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog && ((MaterialDialog) shown).getContentView() != null) {
                assertNotEquals(error, ((MaterialDialog) shown).getContentView().getText().toString());
            }
        }
    }

    @Test
    public void contactSensorSettingsSaveTheRoleAndRemoveTheSensor() throws InterruptedException {
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");
        openCard(main, "Front door").findViewById(R.id.rightButton).performClick();
        Activity settings = Host.startNext(main);

        // Opens the role list; choosing "window" and pressing back twice, with a pause between,
        // saves the role.
        settings.findViewById(R.id.contactSensorType).performClick();
        advance(500);
        RecyclerView roles = (RecyclerView) settings.findViewById(R.id.roleSelectList);
        waitFor(() -> roles.getChildCount() > 1, 5000);
        row(roles, settings.getString(R.string.device_settings_contact_sensor_role_window)).performClick();
        advance(300);
        settings.onBackPressed();
        waitFor(() -> settings.findViewById(R.id.roleSelectList) == null, 3000);
        // Spaces the two back presses past the window in which a second press is dropped.
        Thread.sleep(450);
        settings.onBackPressed();
        waitFor(() -> "window".equals(standIns.gateway.getDevice(DOOR).get("role")), 5000);

        // Reopens the door's settings from its card to remove the sensor.
        openCard(main, "Front door").findViewById(R.id.rightButton).performClick();
        Activity again = Host.startNext(main);
        again.findViewById(R.id.removeButton).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The spinner that stays while the Link removes it does not ask again.
        assertNotEquals(again.getString(R.string.dvc_details_remove_confirmation_dialog_msg),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The sensor is gone from the gateway once the remove finishes.
        waitFor(() -> standIns.gateway.getDevice(DOOR) == null, 5000);
    }
}
