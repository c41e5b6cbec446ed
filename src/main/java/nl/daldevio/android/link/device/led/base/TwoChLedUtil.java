/*
 * Gives preview colours for a two-channel LED: brightness from 0 to 100 runs from black to white,
 * and colour temperature from 0 to 200 runs from cold through white to warm. The two pickers are
 * built once in the static initializer and shared by the static lookups.
 */
package nl.daldevio.android.link.device.led.base;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class TwoChLedUtil {

	public final static int MAX_BRI = 100;

	public final static int MAX_COLOR_TEMP = 200;

	private static final int MIN_BRIGHTNESS = Color.argb(255, 0, 0, 0);

	private static final int HALF_BRIGHTNESS = Color.argb(255, 102, 102, 102);

	private static final int MAX_BRIGHTNESS = Color.argb(255, 255, 255, 255);

	private static final int COLD_LIGHT = Color.argb(255, 180, 215, 233);

	private static final int WHITE_LIGHT = Color.argb(255, 253, 253, 253);

	private static final int WARM_LIGHT = Color.argb(255, 247, 225, 75);

	private static LinearGradientColorPicker brightnessPicker;

	private static LinearGradientColorPicker colorTempPicker;

	static {
		Map<Integer, Integer> brightnessMap = new HashMap<>();
		brightnessMap.put(0, MIN_BRIGHTNESS);
		// The mid-grey stop sits at a third of the range, so the lower third darkens fastest;
		// brightness 66 blends about halfway between this grey and white.
		brightnessMap.put(33, HALF_BRIGHTNESS);
		brightnessMap.put(100, MAX_BRIGHTNESS);
		brightnessPicker = new LinearGradientColorPicker(brightnessMap);

		Map<Integer, Integer> colorTempMap = new HashMap<>();
		colorTempMap.put(0, COLD_LIGHT);
		// White sits at 60 rather than at the midpoint, so values from 60 to 200 shade gradually
		// towards warm.
		colorTempMap.put(60, WHITE_LIGHT);
		colorTempMap.put(200, WARM_LIGHT);
		colorTempPicker = new LinearGradientColorPicker(colorTempMap);
	}

	/**
	 * Values outside 0 to 100 get the nearest end colour, because a picker with three stops clamps
	 * them.
	 */
	public static int getColorForBrightness(int brightness) {
		return brightnessPicker.getColorForPosition(brightness);
	}

	public static int getColorForColorTemperature(int color) {
		return colorTempPicker.getColorForPosition(color);
	}
}
