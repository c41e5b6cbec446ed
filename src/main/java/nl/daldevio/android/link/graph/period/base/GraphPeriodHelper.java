package nl.daldevio.android.link.graph.period.base;

import android.content.Context;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

/**
 * One implementation per graph period, looked up through GraphPeriodHelpers, which falls back to
 * UnknownPeriodHelper for periods it does not map.
 */
public interface GraphPeriodHelper {

    String TAG = "GraphPeriodHelper";

    /**
     * The period this helper serves. It should match the key it is registered under in
     * GraphPeriodHelpers.
     */
    GraphPeriodEnum gerPeriodEnum();

    /**
     * Get a String with the units of this graphs x axis
     *
     * @param context activity context
     * @return the units of this graph
     */
    String getTimeAxisUnit(Context context);

    /**
     * Return a description of the time axis
     *
     * @param context activity context
     * @return the description of the time axis of this graph
     */
    String getTimeAxisDescription(Context context);

    /**
     * Set the maximum and minimum values for the axis of the chart.
     * Take the first and last values of the given DataSetModel
     *
     *
     * @param dataSet the dataset to use for the min and max
     * @param chart the chart where this dataset is part of
     */
    void setMinMaxXAxisTimeChart(DataSetModel dataSet, Chart chart);

    /**
     * Format a label to indicate the period
     *
     * @param periodStartMillis the start of the period in milliseconds
     * @param periodEndMillis the end of the period
     * @param value the value of the x axis
     * @param color the color the label should presented in.
     *
     * @return a label describing the given time frame
     */
    String getLabelForXValue(long periodStartMillis, long periodEndMillis, float value, int color);

    /**
     * Formats x axis values. BasePeriodHelper sets the axis bounds in epoch milliseconds, so the
     * formatter receives values on that scale.
     */
    IAxisValueFormatter getTimeAxisFormatter(Context context);

}
