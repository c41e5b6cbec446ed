// Stand-in for MPAndroidChart 3.0.x: the base of the charts with an x axis and a left and right
// y axis. It works out the axis ranges from the data, lays out the plot area, draws grid lines,
// axis lines and labels, and leaves the data to LineChart and BarChart. Zoom and drag are not
// there (their switches are kept only); a tap picks the nearest value and shows the marker, while
// a marker is set and markers are drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    /** The plot area, inside the axis labels. */
    protected final RectF mContentRect = new RectF();
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;

    private Highlight highlight;
    private Entry highlightedEntry;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    @Override
    public void setData(T data) {
        highlight = null;
        highlightedEntry = null;
        super.setData(data);
    }

    /** The pixel x of a value. */
    protected float toPixelX(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        if (range == 0f) return mContentRect.centerX();
        return mContentRect.left + (x - mXAxis.getAxisMinimum()) / range * mContentRect.width();
    }

    /** The pixel y of a value on the left axis, with the animation phase applied. */
    protected float toPixelY(float y) {
        return toPixelY(mAxisLeft, y);
    }

    private float toPixelY(YAxis axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        if (range == 0f) return mContentRect.centerY();
        return mContentRect.bottom - (y - axis.getAxisMinimum()) * mPhaseY / range * mContentRect.height();
    }

    /** Room added on both sides of the data's x range (unless the axis range was set). */
    protected float getXRangePadding() {
        return 0f;
    }

    private void calculateAxes() {
        float xPadding = getXRangePadding();
        mXAxis.calculate(mData.getXMin() - xPadding, mData.getXMax() + xPadding);
        // Both y axes get the range of all data sets here; the library gives each axis only the
        // range of the sets that depend on it and draws each set against its own axis, while this
        // stub draws all data against the left axis.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    private float labelTextSize(AxisBase axis) {
        return dp(axis.getTextSize());
    }

    private boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float widestLabel(YAxis axis) {
        if (!showsLabels(axis)) return 0f;
        mTextPaint.setTextSize(labelTextSize(axis));
        float widest = 0f;
        for (float v : axis.mEntries) {
            widest = Math.max(widest, mTextPaint.measureText(axis.getFormattedLabel(v)));
        }
        return widest;
    }

    private void layoutContent() {
        float pad = dp(5f);
        float left = pad + (showsLabels(mAxisLeft) ? widestLabel(mAxisLeft) + pad : 0f);
        float right = pad + (showsLabels(mAxisRight) ? widestLabel(mAxisRight) + pad : 0f);
        float xLabels = showsLabels(mXAxis) ? labelTextSize(mXAxis) + pad : 0f;
        boolean bottomLabels = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = pad + (bottomLabels ? 0f : xLabels);
        float bottom = pad + (bottomLabels ? xLabels : 0f) + getLegendHeight();
        mContentRect.set(left, top, getWidth() - right, getHeight() - bottom);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Axes and layout are worked out again on every draw here; the library does this in
        // notifyDataSetChanged, so there a change to the data shows only after that call.
        calculateAxes();
        layoutContent();
        mTextPaint.setTypeface(Typeface.DEFAULT);

        drawGrid(canvas);

        int save = canvas.save();
        canvas.clipRect(mContentRect);
        drawData(canvas);
        canvas.restoreToCount(save);

        drawAxisLines(canvas);
        drawYLabels(canvas, mAxisLeft, true);
        drawYLabels(canvas, mAxisRight, false);
        drawXLabels(canvas);

        // Only the marker shows the pick in this stub; the library also draws highlight lines for
        // a picked line value or shades a picked bar.
        if (highlight != null && highlightedEntry != null && mDrawMarkers && mMarker != null) {
            mMarker.refreshContent(highlightedEntry, highlight);
            mMarker.draw(canvas, toPixelX(highlightedEntry.getX()), toPixelY(highlightedEntry.getY()));
        }
    }

    /** Draws the data sets inside the plot area. */
    protected abstract void drawData(Canvas canvas);

    private void drawGrid(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(0.5f));
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mLinePaint.setColor(mXAxis.getGridColor());
            for (float v : mXAxis.mEntries) {
                float x = toPixelX(v);
                canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mLinePaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) continue;
            float range = axis.getAxisMaximum() - axis.getAxisMinimum();
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                for (float v : axis.mEntries) {
                    float y = mContentRect.bottom - (v - axis.getAxisMinimum()) / range * mContentRect.height();
                    canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mLinePaint);
                }
            }
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0f && axis.getAxisMaximum() >= 0f) {
                mLinePaint.setColor(axis.getZeroLineColor());
                float y = mContentRect.bottom - (0f - axis.getAxisMinimum()) / range * mContentRect.height();
                canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mLinePaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContentRect.bottom : mContentRect.top;
            canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.left, mContentRect.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(mContentRect.right, mContentRect.top, mContentRect.right, mContentRect.bottom, mLinePaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean left) {
        if (!showsLabels(axis)) return;
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        mTextPaint.setTextSize(labelTextSize(axis));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mContentRect.left - dp(5f) : mContentRect.right + dp(5f);
        for (float v : axis.mEntries) {
            float y = mContentRect.bottom - (v - axis.getAxisMinimum()) / range * mContentRect.height();
            canvas.drawText(axis.getFormattedLabel(v), x, y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!showsLabels(mXAxis)) return;
        mTextPaint.setTextSize(labelTextSize(mXAxis));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mContentRect.bottom + dp(5f) + mTextPaint.getTextSize()
                : mContentRect.top - dp(5f);
        for (float v : mXAxis.mEntries) {
            String label = mXAxis.getFormattedLabel(v);
            float width = mTextPaint.measureText(label);
            float x = toPixelX(v) - width / 2f;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                x = Math.max(0f, Math.min(getWidth() - width, x));
            }
            canvas.drawText(label, x, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData() || !mDrawMarkers || mMarker == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pickNearest(event.getX(), event.getY());
            invalidate();
        }
        return true;
    }

    /** Picks the entry nearest to a tap, or clears the pick when the same one is tapped again. */
    private void pickNearest(float px, float py) {
        Entry best = null;
        int bestSet = -1;
        double bestDistance = Double.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            if (set == null || !set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                double d = Math.hypot(toPixelX(e.getX()) - px, toPixelY(e.getY()) - py);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = e;
                    bestSet = s;
                }
            }
        }
        if (best == null || best == highlightedEntry) {
            highlight = null;
            highlightedEntry = null;
        } else {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            highlightedEntry = best;
        }
    }
}
