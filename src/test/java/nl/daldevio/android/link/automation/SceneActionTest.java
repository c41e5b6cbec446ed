/*
 * Drives the scene editing screens from the control tab and checks the results in the device data
 * that standIns.gateway keeps. Each test opens a scene's settings, either a new scene from the
 * room's toolbar menu or the Evening scene through its card's details pager. It then opens one
 * device's action screen, picks a row in its three-row on/off list or moves the brightness slider,
 * and goes back. The action screen's result is handed to the scene screen with receiveResult
 * before the scene is saved or left. The private helpers look up the gateway's device maps by name
 * and id to check the saved actions.
 */
package nl.daldevio.android.link.automation;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditActivity;
import nl.daldevio.android.link.device.base.details.container.DetailsContainerFragment;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.device.led.base.ui.huepicker.TwoChLedHuePicker;
import nl.daldevio.android.link.device.scene.settings.SceneSettingsActivity;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.RoomScreens;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SceneActionTest {
    /**
     * Each test gets fresh standIns with a signed-in account; tearDown closes them again.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        // Both sync loops are stopped before the standIns close, so no sync round runs against
        // closed standIns after the test.
        ControlScreens.stopSync();
        RoomScreens.stopSync();
        standIns.close();
    }

    /** D13 with H19: a new scene that switches the ceiling light on, saved on the Link, then run. */
    @Test
    public void newSceneIsSavedAndRun() {
        final MainActivity main = ControlScreens.openControlTab();
        RoomScreens.chooseRoom(main, "Living room");
        ControlScreens.controlFragment(main).getView().findViewById(R.id.toolbar_menu).performClick();
        // The toolbar menu click starts the settings of a new scene, which Host.startNext hands
        // back for the test to drive.
        final SceneSettingsActivity scene = Host.startNext(main);
        final View root = scene.getWindow().getDecorView();
        // The scene's device list fills in later, so the name is typed only once the ceiling light
        // row shows, waiting at most 5000 ms.
        SettingsScreens.waitFor(() -> Screens.shows(root, "Ceiling light"), 5000);
        ((EditText) root.findViewById(R.id.deviceNameEdit)).setText("Night");

        Screens.click(root, "Ceiling light");
        ControlScreens.advance(100);
        ActionEditActivity edit = Host.startNext(scene);
        final View editRoot = edit.getWindow().getDecorView();
        // The action screen is ready once its on/off list has three rows. In these tests row 1
        // stores the status "on" and row 2 stores "off", as the assertions on the saved states
        // show.
        SettingsScreens.waitFor(() -> ((RecyclerView) editRoot.findViewById(R.id.onOffList)).getChildCount() == 3, 5000);
        ((RecyclerView) editRoot.findViewById(R.id.onOffList)).getChildAt(1).performClick();
        Host.settle(100);
        edit.onBackPressed();
        // Back only finishes the action screen with a result, and under Robolectric that result is
        // not delivered, so it is passed to the scene screen here. Without this step the scene
        // would be saved without the new action.
        shadowOf(scene).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        ((Toolbar) scene.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Saving writes the scene to the gateway as a device named Night. Its first action must
        // target the ceiling light's id with the state status "on".
        SettingsScreens.waitFor(() -> deviceNamed("Night") != null, 5000);
        Map<String, Object> action = (Map<String, Object>) ((List<?>) deviceNamed("Night").get("actions")).get(0);
        assertEquals(id("Ceiling light"), ((Number) action.get("device_id")).intValue());
        assertEquals("on", ((Map<?, ?>) action.get("state")).get("status"));

        // Room sync is started only now, so that the new scene's tile reaches the control tab
        // within 10000 ms. Tapping the tile runs the scene, which shows up as the ceiling light's
        // own status turning on.
        RoomScreens.startSync();
        SettingsScreens.waitFor(() -> ControlScreens.tile(main, "Night") != null, 10000);
        ControlScreens.tap(ControlScreens.tile(main, "Night"));
        SettingsScreens.waitFor(() -> "on".equals(((Map<?, ?>) deviceNamed("Ceiling light").get("state")).get("status")), 5000);
    }

    /** D13 with H19: the ceiling light's action in the Evening scene changed to off, saved on leaving. */
    @Test
    public void existingSceneActionIsEdited() {
        final SceneSettingsActivity scene = openEveningScene();
        ActionEditActivity edit = openAction(scene, "Ceiling light");
        ((RecyclerView) edit.findViewById(R.id.onOffList)).getChildAt(2).performClick();
        Host.settle(100);
        edit.onBackPressed();
        shadowOf(scene).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Back on the scene screen is the only step that can save the change here, because no save
        // button is pressed before the wait for "off".
        scene.onBackPressed();

        SettingsScreens.waitFor(() -> "off".equals(sceneStatus("Evening", id("Ceiling light"))), 5000);
        // The reading lamp's action must still be on, which shows that the edit changed only the
        // chosen device's action.
        assertEquals("on", sceneStatus("Evening", id("Reading lamp")));
    }

    /** D13 with H19: the reading lamp's action in the Evening scene dimmed, then On tapped: the new brightness is saved. */
    @Test
    public void sceneActionKeepsBrightnessWhenOnIsTapped() {
        final SceneSettingsActivity scene = openEveningScene();
        ActionEditActivity edit = openAction(scene, "Reading lamp");
        SeekBar slider = (SeekBar) edit.findViewById(R.id.brightnessSlider);
        // The drag runs along the slider's vertical middle from 10% to 80% of its width. The
        // brightness mapped from the resulting progress must exceed 40, which proves the thumb
        // really moved before On is tapped.
        float y = slider.getHeight() / 2f;
        ControlScreens.drag(slider, slider.getWidth() * 0.1f, y, slider.getWidth() * 0.8f, y);
        int expected = BrightnessSlider.progressToBrightness(slider.getProgress());
        assertTrue(expected > 40);
        ((RecyclerView) edit.findViewById(R.id.onOffList)).getChildAt(1).performClick();
        Host.settle(100);
        edit.onBackPressed();
        shadowOf(scene).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        scene.onBackPressed();

        // Once the scene screen is finishing, the saved brightness must equal the value read from
        // the slider before On was tapped; tapping On must not reset it.
        SettingsScreens.waitFor(scene::isFinishing, 5000);
        assertEquals(expected, ((Number) sceneState("Evening", id("Reading lamp")).get("brightness")).intValue());
    }

    /** D13 with H19: the ceiling light's action in the Evening scene opens on its stored brightness and colour temperature. */
    @Test
    public void ledSceneActionOpensOnItsStoredState() {
        // The Link keeps the ceiling light's action as white at colour temperature 130, brightness 70.
        List<Map<String, Object>> actions = (List<Map<String, Object>>) deviceNamed("Evening").get("actions");
        // The colour is put into the first action's state inside the list taken from the gateway's
        // Evening device. That action is checked to be the ceiling light's, and the whole list is
        // written back so the screen reads it when it opens.
        Map<String, Object> color = new HashMap<>();
        color.put("hue", 130);
        color.put("saturation", 0);
        color.put("brightness", 70);
        ((Map<String, Object>) actions.get(0).get("state")).put("color", color);
        assertEquals(id("Ceiling light"), ((Number) actions.get(0).get("device_id")).intValue());
        standIns.gateway.setDeviceFields(id("Evening"), Collections.singletonMap("actions", actions));

        ActionEditActivity edit = openAction(openEveningScene(), "Ceiling light");
        Host.settle(100);
        // Both controls must open on the stored values: brightness 70 on the slider and 130 as the
        // picker's colour temperature.
        assertEquals(70, ((BrightnessSlider) edit.findViewById(R.id.brightnessSlider)).getBrightness());
        assertEquals(130, ((TwoChLedHuePicker) edit.findViewById(R.id.huePicker)).getColorTemperature());
    }

    /** The Evening scene's settings, opened from the back of its card. */
    private SceneSettingsActivity openEveningScene() {
        MainActivity main = ControlScreens.openControlTab();
        RoomScreens.chooseRoom(main, "Living room");
        // A long press on the Evening tile opens the details dialog. The pager's current page is
        // flipped, and after 1000 ms for the flip its right button starts the scene settings.
        ControlScreens.longPress(ControlScreens.tile(main, "Evening"));
        ControlScreens.advance(500);
        ViewPager pager = (ViewPager) ControlScreens.dialog(main, DetailsContainerFragment.TAG).findViewById(R.id.view_pager);
        currentPage(pager).findViewById(R.id.flipButton).performClick();
        ControlScreens.advance(1000);
        currentPage(pager).findViewById(R.id.rightButton).performClick();
        final SceneSettingsActivity scene = Host.startNext(main);
        SettingsScreens.waitFor(() -> Screens.shows(scene.getWindow().getDecorView(), "Ceiling light"), 5000);
        return scene;
    }

    /** The action screen of the scene's device (its row scrolled into view), once its on/off list shows. */
    private static ActionEditActivity openAction(SceneSettingsActivity scene, String device) {
        RecyclerView actions = (RecyclerView) scene.findViewById(R.id.actionOverview);
        // Scrolls one position further per round until the device's row is on screen or every
        // adapter position has been tried. The click below finds the row only if one of these
        // scrolls brought it into view.
        for (int i = 0; i < actions.getAdapter().getItemCount() && !Screens.shows(actions, device); i++) {
            actions.scrollToPosition(i);
            ControlScreens.advance(50);
        }
        Screens.click(actions, device);
        ControlScreens.advance(100);
        final ActionEditActivity edit = Host.startNext(scene);
        // As in the new-scene test, the action screen counts as ready once its on/off list has
        // three rows.
        SettingsScreens.waitFor(() -> ((RecyclerView) edit.findViewById(R.id.onOffList)).getChildCount() == 3, 5000);
        return edit;
    }

    private String sceneStatus(String scene, int deviceId) {
        Map<?, ?> state = sceneState(scene, deviceId);
        // Returns null when the scene has no action with a map state for the device.
        return state == null ? null : (String) state.get("status");
    }

    private Map<?, ?> sceneState(String scene, int deviceId) {
        for (Object item : (List<?>) deviceNamed(scene).get("actions")) {
            Map<?, ?> action = (Map<?, ?>) item;
            // An action matches only when its device_id equals the id boxed as an Integer and its
            // state is a map. The first match's state is returned, and null is returned when none
            // matches.
            if (Integer.valueOf(deviceId).equals(action.get("device_id")) && action.get("state") instanceof Map) {
                return (Map<?, ?>) action.get("state");
            }
        }
        return null;
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge lies within 2 pixels of the pager's
            // scroll offset. For example, with scrollX 1080 the child whose left is 1080 is
            // returned, and a child at 0 is skipped.
            if (Math.abs(child.getLeft() - pager.getScrollX()) < 2) {
                return child;
            }
        }
        throw new AssertionError("no current page");
    }

    private Map<String, Object> deviceNamed(String name) {
        // Returns the first gateway device whose name matches exactly, or null. Scenes are found
        // here too, as the Evening and Night lookups show.
        for (Map<String, Object> device : standIns.gateway.getDevices()) {
            if (name.equals(device.get("name"))) {
                return device;
            }
        }
        return null;
    }

    private int id(String name) {
        // Fails with the name as the message when no device has that name, instead of failing with
        // a null pointer on the next line.
        assertNotNull(name, deviceNamed(name));
        return ((Number) deviceNamed(name).get("id")).intValue();
    }
}
