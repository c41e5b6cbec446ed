// Stand-in for MPAndroidChart 3.0.x: draws each bar data set as bars from zero (or the axis bottom)
// to the value; a bar is 85% of the smallest x distance between bars wide (of 1 for a single bar).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

public class BarChart extends BarLineChartBase<BarData> {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The bar width in x units. */
    private float barWidth() {
        // MPAndroidChart takes the width from BarData's bar width (0.85 by default); this stub
        // uses 85% of the smallest x gap between entries, so x values 2 apart give bars 1.7 wide.
        float gap = Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            if (set == null) continue;
            for (int i = 1; i < set.getEntryCount(); i++) {
                float d = Math.abs(set.getEntryForIndex(i).getX() - set.getEntryForIndex(i - 1).getX());
                if (d > 0f) gap = Math.min(gap, d);
            }
        }
        if (gap == Float.MAX_VALUE) {
            gap = 1f;
        }
        return gap * 0.85f;
    }

    @Override
    protected float getXRangePadding() {
        return barWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = barWidth() / 2f;
        float base = Math.max(mAxisLeft.getAxisMinimum(), Math.min(mAxisLeft.getAxisMaximum(), 0f));
        barPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            if (set == null) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = toPixelY(Math.max(e.getY(), base));
                float bottom = toPixelY(Math.min(e.getY(), base));
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(toPixelX(e.getX() - half), top, toPixelX(e.getX() + half), bottom, barPaint);
                if (set.isDrawValuesEnabled()) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    mTextPaint.setTextSize(dp(9f));
                    mTextPaint.setColor(set.getValueTextColor());
                    canvas.drawText(valueFormat.format(e.getY()), toPixelX(e.getX()), top - dp(4f), mTextPaint);
                }
            }
        }
    }
}
