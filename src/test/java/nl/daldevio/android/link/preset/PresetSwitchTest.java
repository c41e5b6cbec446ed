/*
 * Drives a preset change from the home screen to the end. It waits for the card grid to show the
 * door-contact card, opens the preset dialog, picks the sleep preset and checks three outcomes in
 * order: the gateway in standIns reports "sleep", the dialog is gone, and the grid shows a card
 * naming the preset.
 */
package nl.daldevio.android.link.preset;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.preset.fragment.PresetSwitchFragment;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.support.ShadowSleepingSystemClock;

import static nl.daldevio.android.link.support.Screens.click;
import static nl.daldevio.android.link.support.Screens.dialog;
import static nl.daldevio.android.link.support.Screens.launch;
import static nl.daldevio.android.link.support.Screens.shows;
import static nl.daldevio.android.link.support.Screens.string;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class PresetSwitchTest {

    private StandIns standIns;

    @Before
    public void setUp() {
        // Each test gets a signed-in standIns of its own, and tearDown closes it.
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    /** The preset chosen on the home tab goes to the Link, and the cards follow it. */
    @Test
    public void switchesThePresetAndTheCardsFollow() {
        final Activity main = launch();
        final View grid = main.findViewById(R.id.notificationGridView);
        // The grid fills asynchronously, so the preset button is pressed only after a known card
        // is on screen.
        Host.idleUntil(() -> shows(grid, string(R.string.card_door_contact_status_all_sensors_closed)), 15000);

        main.findViewById(R.id.presetButton).performClick();
        // The tag lookup is checked for null first, since the fragment may not be attached yet
        // when shows would read it.
        Host.idleUntil(() -> dialog(main, PresetSwitchFragment.TAG) != null
                && shows(dialog(main, PresetSwitchFragment.TAG), string(R.string.preset_sleep_title)), 5000);
        click(dialog(main, PresetSwitchFragment.TAG), string(R.string.preset_sleep_title));

        // The gateway's value is awaited before the dialog's closing, so a dialog that closed
        // without sending the preset still fails here.
        Host.idleUntil(() -> "sleep".equals(standIns.gateway.getPreset()), 5000);
        Host.idleUntil(() -> dialog(main, PresetSwitchFragment.TAG) == null, 5000);
        // The Link's preset-changed card names the new preset.
        Host.idleUntil(() -> shows(grid, string(R.string.preset_sleep)), 10000);
    }
}
