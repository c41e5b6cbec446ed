// Stand-in for MPAndroidChart 3.0.x: a y axis, with room above and below the data (in percent of
// the data range) and an optional line at zero.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    @Override
    protected float getSpaceTopFraction() {
        return spaceTop / 100f;
    }

    @Override
    protected float getSpaceBottomFraction() {
        return spaceBottom / 100f;
    }
}
