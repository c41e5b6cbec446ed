// Stand-in for MPAndroidChart 3.0.x: the settings of an axis and the range and label values worked
// out from them and the data (calculate).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private int gridColor = Color.GRAY;
    private int axisLineColor = Color.GRAY;
    private boolean customMinimum;
    private boolean customMaximum;

    protected float mAxisMinimum;
    protected float mAxisMaximum;
    /** The values that get a label (and a grid line), worked out by calculate. */
    public float[] mEntries = new float[0];

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter set, or one that prints the value with as many decimals as the label step needs. */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    float step = axis.mEntries.length > 1 ? Math.abs(axis.mEntries[1] - axis.mEntries[0]) : 1f;
                    int decimals = step >= 1f || step == 0f ? 0 : (int) Math.ceil(-Math.log10(step));
                    StringBuilder pattern = new StringBuilder("###,###,##0");
                    if (decimals > 0) {
                        pattern.append('.');
                        for (int i = 0; i < decimals; i++) pattern.append('0');
                    }
                    return new DecimalFormat(pattern.toString()).format(value);
                }
            };
        }
        return valueFormatter;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    /** The number of labels, kept between 2 and 25; force puts exactly that many, evenly, from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** The label text of a value, by the value formatter. */
    public String getFormattedLabel(float value) {
        return getValueFormatter().getFormattedValue(value, this);
    }

    /**
     * Works out the range from the data's smallest and largest value (a minimum or maximum that was
     * set stays), then the label values.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? mAxisMinimum : dataMin;
        float max = customMaximum ? mAxisMaximum : dataMax;
        if (Math.abs(max - min) == 0f) {
            if (!customMaximum) max = max + 1f;
            if (!customMinimum) min = min - 1f;
        }
        float range = Math.abs(max - min);
        if (!customMinimum) min -= range * getSpaceBottomFraction();
        if (!customMaximum) max += range * getSpaceTopFraction();
        mAxisMinimum = min;
        mAxisMaximum = max;
        computeEntries();
    }

    /** Extra room above the data, as a share of the data range; none for a plain axis. */
    protected float getSpaceTopFraction() {
        return 0f;
    }

    /** Extra room below the data, as a share of the data range; none for a plain axis. */
    protected float getSpaceBottomFraction() {
        return 0f;
    }

    private void computeEntries() {
        double min = mAxisMinimum;
        double max = mAxisMaximum;
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mEntries = new float[0];
            return;
        }
        if (forceLabels) {
            mEntries = new float[labelCount];
            double step = range / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) {
                mEntries[i] = (float) (min + i * step);
            }
            return;
        }
        // A round step (1, 2 or 5 times a power of ten), at least the granularity.
        double raw = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double step = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        double first = Math.ceil(min / step) * step;
        int count = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) {
            count++;
        }
        mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            mEntries[i] = (float) (first + i * step);
        }
    }
}
