// Stand-in for MPAndroidChart 3.0.x: the base of the chart views. It holds the data, the x axis,
// legend, description, marker and the "no data" text, draws the no-data text while there is
// nothing to show, and animates the values upwards (animateY). The drawing of the data itself is
// in the subclasses.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected MarkerView mMarker;
    protected boolean mDrawMarkers = true;
    /** How far the values have grown, 0 to 1 (animateY). */
    protected float mPhaseY = 1f;
    protected final float mDensity;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private Typeface noDataTypeface = Typeface.DEFAULT;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only stores the data and redraws; the library's setData also runs notifyDataSetChanged,
     * which works out the axis ranges again before drawing.
     */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        noDataTypeface = typeface;
    }

    /**
     * Also hands the chart to the marker through setChartView, which the library's setMarker
     * leaves to the caller to do.
     */
    public void setMarker(MarkerView marker) {
        mMarker = marker;
        if (marker != null) {
            marker.setChartView(this);
        }
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    /** Lets the values grow from the bottom to their height in the given time. */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(Easing.getEasingFunctionFromOption(option));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        animator.start();
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            if (noDataText != null && !noDataText.isEmpty()) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setColor(noDataTextColor);
                mTextPaint.setTypeface(noDataTypeface);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    /** Draws the axes and the data. */
    protected abstract void drawChart(Canvas canvas);

    /** The height the legend takes at the bottom, 0 when it is off. */
    protected float getLegendHeight() {
        return mLegend.isEnabled() ? dp(mLegend.getTextSize()) + dp(8f) : 0f;
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float size = dp(mLegend.getTextSize());
        float x = dp(4f);
        float baseline = getHeight() - dp(4f);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(size);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set == null || set.getLabel() == null) continue;
            mTextPaint.setColor(set.getColor(0));
            canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, mTextPaint);
            x += size * 0.8f + dp(4f);
            mTextPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, baseline, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + dp(10f);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled() || mDescription.getText() == null || mDescription.getText().isEmpty()) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTypeface(Typeface.DEFAULT);
        canvas.drawText(mDescription.getText(), getWidth() - dp(4f), getHeight() - dp(4f) - getLegendHeight(), mTextPaint);
    }
}
