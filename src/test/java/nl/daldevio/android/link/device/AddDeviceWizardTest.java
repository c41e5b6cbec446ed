/*
 * Runs the add-device wizard from the home settings and checks each device it adds in the
 * gateway's data. wizardPairsNamesAndPlacesEachType loops over every entry in PAIRABLE. For each
 * it creates a fresh AddDeviceService bound through the shadow application, picks the type's row
 * and lets runWizard click through the pages, naming the device and choosing the living room.
 * turningWhileSavingDoesNotCrash stops runWizard at the completion page, holds the gateway's lock
 * while saving and recreating the activity, then checks the app's core data. The wizard pages are
 * found through the fragment in content_frame.
 */
package nl.daldevio.android.link.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceCompleteFragment;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.add.service.AddDeviceService;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.waitFor;
import static nl.daldevio.android.link.support.ControlScreens.advance;
import static nl.daldevio.android.link.support.ControlScreens.openControlTab;
import static nl.daldevio.android.link.support.ControlScreens.row;
import static nl.daldevio.android.link.support.ControlScreens.toolbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * D1: the add-device wizard, from the control tab's home settings, pairs a device of each type the
 * Link pairs, names it and puts it in a room.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWizardTest {
    /**
     * The device types the wizard test pairs; each gets its own pass through the wizard.
     */
    private static final DeviceTypeEnum[] PAIRABLE = {DeviceTypeEnum.HWDimmer, DeviceTypeEnum.HWLed2Ch,
            DeviceTypeEnum.HWLed5Ch, DeviceTypeEnum.HWEnergySwitch, DeviceTypeEnum.HWContactSensor,
            DeviceTypeEnum.SWSmokeDetector, DeviceTypeEnum.SWLeakDetector};

    private StandIns standIns;
    /**
     * The service from the latest pass, kept so the next pass can destroy it before binding a new
     * one.
     */
    private ServiceController<AddDeviceService> service;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    /**
     * The host's part: the pairing page binds the add-device service, which Android creates for
     * the bind and destroys once the wizard has unbound it.
     */
    private void createAddDeviceService() {
        // Destroys the previous pass's service, so only one lives at a time.
        if (service != null) {
            service.destroy();
        }
        service = Robolectric.buildService(AddDeviceService.class).create();
        // The binder from onBind is registered for the service's component, so the wizard's bind
        // receives it directly.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AddDeviceService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() {
        ControlScreens.stopSync();
        standIns.close();
    }

    @Test
    public void wizardPairsNamesAndPlacesEachType() {
        Activity homeSettings = openHomeSettings();
        // The same home settings screen starts every pass, so each wizard must finish for the next
        // pass to begin.
        for (DeviceTypeEnum type : PAIRABLE) {
            createAddDeviceService();
            homeSettings.findViewById(R.id.settingsAddDevice).performClick();
            Activity select = Host.startNext(homeSettings);
            RecyclerView types = (RecyclerView) select.findViewById(R.id.deviceTypeList);
            waitFor(() -> types.getChildCount() > 0, 5000);
            // The row is found by the type's display name from DeviceHelpers, not by its list
            // position.
            row(types, select.getString(DeviceHelpers.get(type).getTypeNameResource())).performClick();
            AddDeviceActivity wizard = Host.startNext(select);

            // Each type gets a unique name, such as "New " followed by the type string, so
            // deviceNamed finds the device added in this pass.
            String name = "New " + type.getType();
            runWizard(wizard, name);

            Map<String, Object> added = deviceNamed(name);
            assertNotNull(type + " was not added", added);
            assertEquals(type.getType(), added.get("type"));
            // The wizard chose the living room, which the test expects to have id 1.
            assertEquals(1, ((Number) added.get("room_id")).intValue());
        }
        // The pairing requests and results stay inside the app.
        List<String> pairing = Arrays.asList("sending_request", "device_connect_started", "device_connect_completed",
                "device_connect_error", "nl.daldevio.type.connect.started", "nl.daldevio.type.connect.completed",
                "nl.daldevio.type.connect.failed");
        // Every broadcast the application recorded is checked, and the action serves as the
        // message, so a failure names the pairing action that was seen.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(sent.getAction(), pairing.contains(sent.getAction()));
        }
    }

    /** Turning the phone while the new device is being saved does not crash when the Link answers. */
    @Test
    public void turningWhileSavingDoesNotCrash() {
        Activity homeSettings = openHomeSettings();
        createAddDeviceService();
        homeSettings.findViewById(R.id.settingsAddDevice).performClick();
        Activity select = Host.startNext(homeSettings);
        RecyclerView types = (RecyclerView) select.findViewById(R.id.deviceTypeList);
        waitFor(() -> types.getChildCount() > 0, 5000);
        row(types, select.getString(DeviceHelpers.get(DeviceTypeEnum.HWDimmer).getTypeNameResource())).performClick();
        ActivityController<AddDeviceActivity> wizard = Robolectric.buildActivity(AddDeviceActivity.class,
                shadowOf(select).getNextStartedActivity()).setup();

        // Stops at the completion page without clicking, so the save below can be started under
        // the lock.
        runWizard(wizard.get(), "Turned dimmer", AddDeviceCompleteFragment.class);
        // The Link answers the save only once the phone has turned.
        synchronized (standIns.gateway) {
            // While the gateway's lock is held, the save's reply cannot come back. The click, the
            // capture of the saving dialog and the recreate all happen before the reply arrives.
            page(wizard.get()).getView().findViewById(R.id.nextButton).performClick();
            Dialog saving = ShadowDialog.getLatestDialog();
            // Recreating the activity stands for turning the phone, and the save's reply then
            // reaches the new activity.
            wizard.recreate();
            // As on a phone, a dialog's window that the destroyed activity left open goes with it.
            saving.getWindow().getWindowManager().removeViewImmediate(saving.getWindow().getDecorView());
        }

        // The device is stored once the held reply goes through. The extra settle lets the app
        // take in the new device before its core data is read.
        waitFor(() -> deviceNamed("Turned dimmer") != null, 5000);
        Host.settle(300);
        // The app's own data must hold the device under its gateway id with the given name. This
        // shows the reply arriving after the turn was still applied.
        assertEquals("Turned dimmer", App.getInstance().getCoreLinkData().getDeviceForId(standIns.gateway.deviceId("Turned dimmer")).getName());
    }

    /** From the control tab's toolbar to the home settings, where devices are added. */
    private static Activity openHomeSettings() {
        MainActivity main = openControlTab();
        // The settings item uses an action view, so the click goes to that view and not through
        // the menu.
        toolbar(main).getMenu().findItem(R.id.action_settings).getActionView().performClick();
        Activity homeSettings = Host.startNext(main);
        waitFor(() -> homeSettings.findViewById(R.id.settingsAddDevice) != null, 5000);
        return homeSettings;
    }

    /** Goes through the wizard's pages as a user does, until it closes. */
    private void runWizard(AddDeviceActivity wizard, String name) {
        runWizard(wizard, name, null);
    }

    /** Goes through the wizard's pages as a user does, until it closes or shows a page of the given kind. */
    private void runWizard(AddDeviceActivity wizard, String name, Class<? extends Fragment> until) {
        // Allows at most 30000 ms of wall time. When that runs out, the failure names the current
        // page and its visible texts.
        long end = System.currentTimeMillis() + 30000;
        while (!wizard.isFinishing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("wizard stuck on " + page(wizard) + ": " + Host.visibleTexts(page(wizard).getView()));
            }
            // Each round settles and advances 1100 ms before reading the page, giving timed steps
            // such as pairing time to move on.
            Host.settle(100);
            advance(1100);
            Fragment page = page(wizard);
            View view = page.getView();
            // A page whose view is not yet created is skipped until a later round.
            if (view == null) {
                continue;
            }
            // Returns on the first page of the requested kind, before any of its buttons are
            // touched.
            if (until != null && until.isInstance(page)) {
                return;
            }
            // The naming page is recognised by its name field rather than by its class; the name
            // is typed and then saved.
            EditText nameField = (EditText) view.findViewById(R.id.addDeviceName);
            if (nameField != null) {
                nameField.setText(name);
                view.findViewById(R.id.saveButton).performClick();
            } else if (page instanceof AddDeviceRoomSelectFragment) {
                RecyclerView rooms = (RecyclerView) view.findViewById(R.id.roomSelectList);
                // The room list can still be empty in a round; the living room is chosen only once
                // rows are shown.
                if (rooms.getChildCount() > 0) {
                    row(rooms, "Living room").performClick();
                }
            } else {
                View next = view.findViewById(R.id.nextButton);
                // Next is pressed only when it is visible and enabled. Otherwise the round just
                // waits, for example while pairing runs.
                if (next != null && next.getVisibility() == View.VISIBLE && next.isEnabled()) {
                    next.performClick();
                }
            }
            Host.settle(300);
        }
    }

    private static Fragment page(AddDeviceActivity wizard) {
        // The wizard's current page is the fragment in content_frame, or null when none is
        // attached.
        return wizard.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns the first gateway device with exactly this name, or null if no device has it.
     */
    private Map<String, Object> deviceNamed(String name) {
        for (Map<String, Object> device : standIns.gateway.getDevices()) {
            if (name.equals(device.get("name"))) {
                return device;
            }
        }
        return null;
    }
}
