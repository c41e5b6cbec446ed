// Stand-in for MPAndroidChart 3.0.x: the easing curves of chart animations. Only the one the app
// names is here.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutCubic
    }

    /** The curve of an option, as a TimeInterpolator (0..1 to 0..1). */
    public static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                // ease in-out cubic: 4t^3 for the first half, mirrored for the second
                if (t < 0.5f) {
                    return 4f * t * t * t;
                }
                float f = 2f * t - 2f;
                return 0.5f * f * f * f + 1f;
            }
        };
    }
}
