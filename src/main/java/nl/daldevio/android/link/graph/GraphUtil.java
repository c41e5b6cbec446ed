/*
 * Static helpers that configure MPAndroidChart line charts with white text and labels.
 * setAppearanceLineChart sets a fixed look and turns off touch interaction. updateXAxis fits the x
 * axis to a time range and formats its labels through a period-specific helper, and
 * disableInteraction turns off gestures on its own. The helpers come from a shared static map
 * keyed by GraphPeriodEnum that falls back to UnknownPeriodHelper for any key it lacks, so the
 * same helper instances serve every chart.
 */
package nl.daldevio.android.link.graph;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.HashMap;

import nl.daldevio.android.link.graph.period.DayGraphPeriodHelper;
import nl.daldevio.android.link.graph.period.Last24HourPeriodGraphHelper;
import nl.daldevio.android.link.graph.period.MonthPeriodHelper;
import nl.daldevio.android.link.graph.period.UnknownPeriodHelper;
import nl.daldevio.android.link.graph.period.WeekPeriodGraphHelper;
import nl.daldevio.android.link.graph.period.YearPeriodHelper;
import nl.daldevio.android.link.graph.period.base.GraphPeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class GraphUtil {

    public static String TAG = "GraphUtil";

    public static void setAppearanceLineChart(final LineChart lineChart) {
        setAppearanceLineChart(lineChart, null);
    }

    /**
     * When non-null, spaceTopFloat sets the extra space above the highest value on the left axis;
     * null re-applies the axis's current value.
     */
    public static void setAppearanceLineChart(final LineChart lineChart, Float spaceTopFloat) {

        final YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        final Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setPinchZoom(false);

        lineChart.setNoDataText("laden");
        lineChart.setNoDataTextColor(Color.WHITE);
        lineChart.setNoDataTextTypeface(Typeface.DEFAULT);
        lineChart.setDoubleTapToZoomEnabled(false);

        Description description = new Description();
        description.setText("");

        lineChart.setDescription(description);

        final XAxis x = lineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setTextSize(8);
        x.setTextColor(Color.WHITE);
        x.setDrawAxisLine(false);
        x.setDrawGridLines(false);
        x.setAvoidFirstLastClipping(true);

        final YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setGranularityEnabled(true);

        leftAxis.setGranularity(2f);
        // Left-axis labels use one decimal and a degree sign; for example, 21.46 becomes "21.5°"
        // and 3 becomes "3.0°".
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            private DecimalFormat decimalFormat = new DecimalFormat("#0.0");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return decimalFormat.format(value) + "°";
            }
        });
        // Forcing exactly five labels spreads them evenly between the axis minimum and maximum, so
        // label values need not be multiples of the granularity set above.
        leftAxis.setLabelCount(5, true);

        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setTextSize(8);
        leftAxis.setTextColor(Color.WHITE);

        leftAxis.setDrawGridLines(true);

        float spaceTop = (spaceTopFloat != null) ? spaceTopFloat.floatValue() : leftAxis.getSpaceTop();
        leftAxis.setSpaceTop(spaceTop);
    }

    public static final GraphPeriodResourceMap graphPeriodResourceMap = new GraphPeriodResourceMap();

    /**
     * Fits the x axis to timeStart..timeEnd, passed to the axis as floats, and draws exactly
     * labelCount evenly spaced labels. Each label is formatted by the helper for graphPeriodEnum,
     * which receives the full range, the value and the label count.
     */
    public static void updateXAxis(LineChart lineChart, final long timeStart, final long timeEnd, GraphPeriodEnum graphPeriodEnum, int labelCount) {

        final GraphPeriodHelper graphPeriodHelper = graphPeriodResourceMap.get(graphPeriodEnum);

        // The absolute difference keeps the span positive even if the times are passed in reverse
        // order.
        long timeDelta = Math.abs(timeEnd - timeStart);
        float x = timeDelta / labelCount-1;

        final XAxis x1 = lineChart.getXAxis();
        x1.setLabelCount(labelCount, true);
        x1.setAxisMinimum(timeStart);
        x1.setAxisMaximum(timeEnd);
        x1.setGranularity(x);
        x1.setGranularityEnabled(true);
        x1.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return graphPeriodHelper.getLabelForXValue(timeStart, timeEnd, value, labelCount);
            }
        });

        x1.setAvoidFirstLastClipping(true);
    }

    /**
     * HashMap whose get returns the UnknownPeriodHelper default instead of null for any key
     * without an entry, including null; other lookups such as getOrDefault are not overridden.
     */
    protected static class GraphPeriodResourceMap extends HashMap<GraphPeriodEnum, GraphPeriodHelper> {
        private UnknownPeriodHelper defaultValue = new UnknownPeriodHelper();

        public GraphPeriodResourceMap() {
            this.put(GraphPeriodEnum.last24, new Last24HourPeriodGraphHelper());
            this.put(GraphPeriodEnum.day, new DayGraphPeriodHelper());
            this.put(GraphPeriodEnum.week, new WeekPeriodGraphHelper());
            this.put(GraphPeriodEnum.month, new MonthPeriodHelper());
            this.put(GraphPeriodEnum.year, new YearPeriodHelper());
        }

        @Override
        public GraphPeriodHelper get(Object key) {
            if (this.containsKey(key)) {
                return super.get(key);
            } else {
                return defaultValue;
            }
        }
    }

    public static void disableInteraction(LineChart lineChart) {
        disableInteraction(lineChart, false);
    }

    /**
     * Turns off scaling, dragging, pinch zoom and double-tap zoom. drawMarkers decides whether
     * highlight markers are drawn; the one-argument overload passes false.
     */
    public static void disableInteraction(LineChart lineChart, boolean drawMarkers) {
        lineChart.setScaleEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawMarkers(drawMarkers);
    }
}
