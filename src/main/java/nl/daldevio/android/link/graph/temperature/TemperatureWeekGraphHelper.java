/*
 * Week-period temperature helper on BarGraphHelper, matching the month helper: it reports
 * GraphPeriodEnum.week, formats the left y axis as temperatures with a label from string
 * resources, and returns null for top margin and chart data.
 */
package nl.daldevio.android.link.graph.temperature;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.bar.BarGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class TemperatureWeekGraphHelper<M extends BaseTempDataSetModel> extends BarGraphHelper<M, BarData> {

    @Override
    public GraphPeriodEnum getGraphPeriod() {
        // Maps to WeekPeriodGraphHelper in GraphPeriodHelpers.
        return GraphPeriodEnum.week;
    }

    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_temperature_label);
    }

    @Override
    public void formatYAxisForDataSet(M dataSet, BarChart barChart, Context context) {
        // A fresh TemperatureDataTypeHelper is made per call, and only the left axis shows the
        // degree format.
        barChart.getAxisLeft().setValueFormatter(new TemperatureDataTypeHelper());
    }

    @Override
    protected Float getTopChartMargin() {
        return null;
    }

    /**
     * Empty, so no x-axis or other axis setup happens for weekly temperature bars.
     */
    @Override
    public void formatAxisForDataSet(M dataSet, BarChart barChart, Context context) {

    }

    @Override
    public BarData createChartDataFromModelDataSet(Context context, M dataSet) {
        return null;
    }


}
