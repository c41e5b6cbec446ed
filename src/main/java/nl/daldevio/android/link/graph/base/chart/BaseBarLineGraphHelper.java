package nl.daldevio.android.link.graph.base.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;

import nl.daldevio.android.link.graph.base.chart.holder.ChartViewHolder;
import nl.daldevio.android.link.graph.base.helper.BaseGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;

/**
 * Abstract class defining methods to display {@link DataSetModel}s in a {@link BarLineChartBase} chart.
 *
 * @param <VH> the {@link ChartViewHolder} used by the {@link BaseBarLineGraphHelper} implementation.
 * @param <C>  the {@link BarLineChartBase} chart used by the {@link BaseBarLineGraphHelper} implementation.
 * @param <M>  the {@link DataSetModel} used by the implementation.
 * @param <D>  the {@link BarLineScatterCandleBubbleData} used by the implementation
 */
public abstract class BaseBarLineGraphHelper<VH extends ChartViewHolder<C, M>, C extends BarLineChartBase, M extends DataSetModel, D extends BarLineScatterCandleBubbleData> extends BaseGraphHelper<VH, C, M, D> {

    /**
     * Gets the percentage of the top margin to add to the chart. This might differ per
     * type of chart.
     *
     * @return the percentage margin value (e.g. 0.1 = 10% margin)
     */
    protected abstract Float getTopChartMargin();

    /**
     * Gets the string that can be used as label for description on the y-axis. This
     * might differ per type of chart/data.
     *
     * @param context the context that can be used to retrieve String resources.
     *
     * @return the String that can be used as label for description on the y-axis
     */
    public abstract String getYAxisLabel(Context context);

    /**
     * Sets axis for the given {@param dataSet} on the provided chart instance
     * and {@param context}.
     *
     * @param dataSet the DataSet that will be added to the chart.
     */
    @Override
    public void formatAxisForDataSet(M dataSet, C chart, Context context) {
        // Both axes are formatted from the same data set. Subclasses supply each half, and the
        // x-axis is always done before the y-axis.
        formatXAxisForDataSet(dataSet, chart, context);
        formatYAxisForDataSet(dataSet, chart, context);
    }

    /**
     * Sets the chart's appearance and style. This is often the same for each
     * type of chart.
     *
     * @param context   the {@link Context} that can be used to retrieve resources
     * @param chart     the chart to set the appearance for.
     * @param topMargin the top margin of the left axis, or null to keep the current one.
     */
    @Override
    public void setChartAppearance(Context context, C chart, Float topMargin) {
        // The base styling runs first, so the settings below replace anything it sets on the same
        // properties.
        super.setChartAppearance(context, chart, topMargin);

        // The chart is static: scaling, dragging, pinch zoom and double-tap zoom are all switched
        // off.
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        // The left axis is the value axis styled here.
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setGranularityEnabled(true);
        yAxis.setGranularity(2f);
        // The true flag forces exactly five labels, spread evenly between the axis minimum and
        // maximum.
        yAxis.setLabelCount(5, true);
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setTextSize(8f);
        yAxis.setTextColor(Color.WHITE);
        yAxis.setDrawGridLines(true);
        // A null margin keeps the axis's current top space, so callers can restyle without
        // resetting it.
        yAxis.setSpaceTop(topMargin != null ? topMargin : yAxis.getSpaceTop());
    }
}
