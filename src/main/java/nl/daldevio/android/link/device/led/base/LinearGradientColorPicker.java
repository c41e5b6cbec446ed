/*
 * Turns an integer position into a colour by blending between colour stops keyed by position. The
 * stops' keys are sorted once and cached, and each lookup uses that cached order. An empty map
 * gives black, a single stop gives its colour everywhere, an exact key gives its own colour, and
 * any other position is blended with ArgbEvaluator between the nearest stops on either side.
 */
package nl.daldevio.android.link.device.led.base;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class LinearGradientColorPicker {

	private ArgbEvaluator evaluator = new ArgbEvaluator();
	private Map<Integer, Integer> gradientMap;
	private Integer[] positionArray;

	public LinearGradientColorPicker(Map<Integer, Integer> gradientMap) {
		setGradientMap(gradientMap);
	}

	public void setGradientMap(Map<Integer, Integer> map) {
		gradientMap = map;

		// The sorted key array is a snapshot, so changing the map later has no effect until
		// setGradientMap is called again.
		positionArray = new Integer[map.keySet().size()];
		positionArray = map.keySet().toArray(positionArray);
		Arrays.sort(positionArray);
	}

	public Map<Integer, Integer> getGradientMap() {
		return gradientMap;
	}

	public Integer[] getPositionArray() {
		return positionArray;
	}

	public int getColorForPosition(int position) {
		if (positionArray.length < 1) {
			Log.e("ComplexGradientColor", "Map was empty, returning Color.BLACK");
			return Color.BLACK;
		}
		if (positionArray.length == 1) {
			return gradientMap.get(positionArray[0]);
		}

		if (gradientMap.keySet().contains(position)) {
			return gradientMap.get(position);
		}

		int lowerBound = positionArray[0];
		int higherBound = positionArray[positionArray.length - 1];
		// With exactly two stops the first and last keys are used directly, without searching;
		// positions outside them are clamped through the fraction below.
		if (positionArray.length != 2) {
			if (position <= lowerBound) {
				return gradientMap.get(lowerBound);
			}
			if (position >= higherBound) {
				return gradientMap.get(higherBound);
			}
			lowerBound = 0;
			higherBound = 0;

			int lowerDist = Integer.MAX_VALUE;
			int higherDist = Integer.MAX_VALUE;

			// Finds the closest stop at or below the position and the closest one above it; the
			// clamps above guarantee that both exist.
			for (int mapPos : positionArray) {
				boolean low = mapPos <= position;
				int dist = Math.abs(mapPos - position);
				if (low) {
					if (dist < lowerDist) {
						lowerDist = dist;
						lowerBound = mapPos;
					}
				} else {
					if (dist < higherDist) {
						higherDist = dist;
						higherBound = mapPos;
					}
				}
			}
		}
		// Example with stops 0, 33 and 100 at position 66: lower is 33, higher is 100, so the
		// fraction is 33 / 67, about 0.49.
		float fraction = Math.max(0f, Math.min(1f, (float) ((double) (position - lowerBound) / (higherBound - lowerBound))));
		return (int) evaluator.evaluate(fraction, gradientMap.get(lowerBound), gradientMap.get(higherBound));
	}

}
