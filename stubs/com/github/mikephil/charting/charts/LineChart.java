// Stand-in for MPAndroidChart 3.0.x: draws each line data set as a straight or smooth line, filled
// below with the fill drawable or colour when asked, with circles at the points and value texts
// when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

public class LineChart extends BarLineChartBase<LineData> {

    private static final float CUBIC_INTENSITY = 0.2f;

    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.#");

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (set == null || set.getEntryCount() == 0) continue;
            drawDataSet(canvas, set);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = toPixelX(e.getX());
            ys[i] = toPixelY(e.getY());
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // The tangent at a point runs from its left to its right neighbour.
                int before = Math.max(0, i - 2);
                int after = Math.min(count - 1, i + 1);
                float c1x = xs[i - 1] + (xs[i] - xs[before]) * CUBIC_INTENSITY;
                float c1y = ys[i - 1] + (ys[i] - ys[before]) * CUBIC_INTENSITY;
                float c2x = xs[i] - (xs[after] - xs[i - 1]) * CUBIC_INTENSITY;
                float c2y = ys[i] - (ys[after] - ys[i - 1]) * CUBIC_INTENSITY;
                line.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
            } else {
                line.lineTo(xs[i], ys[i]);
            }
        }

        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(line);
            // The fill is always closed at the bottom of the content area; the library closes it
            // at the height the set's fill formatter gives.
            fill.lineTo(xs[count - 1], mContentRect.bottom);
            fill.lineTo(xs[0], mContentRect.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) mContentRect.left, (int) mContentRect.top, (int) mContentRect.right, (int) mContentRect.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                dataPaint.setStyle(Paint.Style.FILL);
                dataPaint.setColor(set.getColor(0));
                dataPaint.setAlpha(85);
                canvas.drawPath(fill, dataPaint);
            }
        }

        dataPaint.setStyle(Paint.Style.STROKE);
        dataPaint.setStrokeWidth(dp(set.getLineWidth()));
        dataPaint.setColor(set.getColor(0));
        canvas.drawPath(line, dataPaint);

        if (set.isDrawCirclesEnabled()) {
            dataPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                dataPaint.setColor(set.getCircleColor());
                // The radii are fixed at 4 and 2 dp; the library takes them from the set's
                // getCircleRadius and getCircleHoleRadius.
                canvas.drawCircle(xs[i], ys[i], dp(4f), dataPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    dataPaint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], dp(2f), dataPaint);
                }
            }
        }

        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(9f));
            mTextPaint.setColor(set.getValueTextColor());
            for (int i = 0; i < count; i++) {
                canvas.drawText(valueFormat.format(set.getEntryForIndex(i).getY()), xs[i], ys[i] - dp(6f), mTextPaint);
            }
        }
    }
}
