/*
 * Drives the flip-card control pages under Robolectric and checks each result in the device state
 * the gateway holds, never in the views alone. A drag around the white LED's arc must land as a
 * hue equal to the arc's colour temperature with zero saturation. A swipe on the colour LED's mode
 * pager must not move it, while the colour toggle must. A drag on the colour wheel must land as
 * the wheel's hue and saturation, and a slider drag must land as the dimmer's brightness. setUp
 * signs in fresh StandIns, and tearDown stops sync and closes them.
 */
package nl.daldevio.android.link.device;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.device.led.base.ui.huepicker.TwoChLedHuePicker;
import nl.daldevio.android.link.device.led.fivech.ui.HSColorPicker;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.ControlScreens;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.waitFor;
import static nl.daldevio.android.link.support.ControlScreens.advance;
import static nl.daldevio.android.link.support.ControlScreens.chooseRoom;
import static nl.daldevio.android.link.support.ControlScreens.drag;
import static nl.daldevio.android.link.support.ControlScreens.dragAround;
import static nl.daldevio.android.link.support.ControlScreens.openCard;
import static nl.daldevio.android.link.support.ControlScreens.openControlTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * D4 and D5: the control pages of the flip card set a white LED's colour temperature on its arc, a
 * colour LED's colour on its wheel (the white/colour pager does not swipe), and a dimmer's
 * brightness on its slider.
 */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest {
    /**
     * Gateway device ids, passed to getDevice through the state and color helpers.
     */
    private static final int WHITE_LED = 1;
    private static final int COLOUR_LED = 2;
    private static final int DIMMER = 3;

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

    @Test
    public void ledControlsSetWhiteTemperatureAndColour() {
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");

        View white = openCard(main, "Ceiling light");
        TwoChLedHuePicker arc = (TwoChLedHuePicker) white.findViewById(R.id.huePicker);
        float density = main.getResources().getDisplayMetrics().density;
        // Drags around a circle 15.5 dp inside the arc's smaller half-size. For a 300 by 300 px
        // view at density 2, the radius is 150 - 31 = 119 px.
        dragAround(arc, Math.min(arc.getWidth(), arc.getHeight()) / 2f - 15.5f * density, 200, 250);
        // The white LED keeps its colour temperature in the hue field of its colour map, so the
        // wait compares that field with the arc's value.
        waitFor(() -> "on".equals(state(WHITE_LED).get("status")) && color(WHITE_LED, "hue") == arc.getColorTemperature(), 5000);
        // A white-only setting leaves saturation at 0.
        assertEquals(0, color(WHITE_LED, "saturation"));
        white.findViewById(R.id.closeButton).performClick();
        // Moves the clock on so the closed card is gone before the next card opens.
        advance(500);

        View colour = openCard(main, "Colour lamp");
        ViewPager modes = (ViewPager) colour.findViewById(R.id.modeSwitcher);
        // A right-to-left drag across 94 % of the pager's width near its top edge. The page must
        // stay at 0, proving the pager ignores swipes.
        drag(modes, modes.getWidth() * 0.97f, 2, modes.getWidth() * 0.03f, 2);
        advance(500);
        assertEquals(0, modes.getCurrentItem());
        // Only the colour toggle moves the pager to the colour page (item 1).
        colour.findViewById(R.id.colorToggle).performClick();
        advance(1000);
        assertEquals(1, modes.getCurrentItem());

        HSColorPicker wheel = (HSColorPicker) colour.findViewById(R.id.hsvPicker);
        float cx = wheel.getWidth() / 2f;
        float cy = wheel.getHeight() / 2f;
        // Keeps the drag within half the wheel's radius. For a 400 by 400 px wheel, reach is 100,
        // and the drag runs from (220, 230) to (150, 280).
        float reach = Math.min(cx, cy) * 0.5f;
        drag(wheel, cx + reach * 0.2f, cy + reach * 0.3f, cx - reach * 0.5f, cy + reach * 0.8f);
        float[] hsv = new float[3];
        // A saturation above 0 shows that the colour from the wheel has reached the gateway.
        waitFor(() -> color(COLOUR_LED, "saturation") > 0, 5000);
        // Hue is truncated to whole degrees, and saturation (0 to 1) is scaled to a percentage and
        // truncated, so 0.537 becomes 53.
        Color.colorToHSV(wheel.getColor(), hsv);
        assertEquals((int) hsv[0], color(COLOUR_LED, "hue"));
        assertEquals((int) (hsv[1] * 100), color(COLOUR_LED, "saturation"));
    }

    @Test
    public void dimmerSliderSetsBrightness() {
        MainActivity main = openControlTab();
        chooseRoom(main, "Living room");

        View page = openCard(main, "Reading lamp");
        SeekBar slider = (SeekBar) page.findViewById(R.id.brightnessSlider);
        float y = slider.getHeight() / 2f;
        // Drags along the slider's middle from 10 % to 45 % of its width.
        drag(slider, slider.getWidth() * 0.1f, y, slider.getWidth() * 0.45f, y);
        // Brightness is derived from the slider's final progress and kept at least 1.
        int expected = Math.max(1, BrightnessSlider.progressToBrightness(slider.getProgress()));
        // The drag must leave the value strictly between the ends, so the check cannot pass on a
        // default of 1 or 100.
        assertTrue(expected > 1 && expected < 100);
        waitFor(() -> "on".equals(state(DIMMER).get("status"))
                && ((Number) state(DIMMER).get("brightness")).intValue() == expected, 5000);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> state(int id) {
        // The device's "state" entry is cast unchecked to a string-keyed map.
        return (Map<String, Object>) standIns.gateway.getDevice(id).get("state");
    }

    private int color(int id, String key) {
        // Reads one key of the nested "color" map in the device state as an int.
        return ((Number) ((Map<?, ?>) state(id).get("color")).get(key)).intValue();
    }
}
