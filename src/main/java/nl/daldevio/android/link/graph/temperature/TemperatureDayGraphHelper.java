/*
 * Day-period temperature line chart: reports GraphPeriodEnum.day, wraps the data set's data in
 * LineChartData, formats the left y axis with TemperatureDataTypeHelper and takes its label from
 * string resources.
 */
package nl.daldevio.android.link.graph.temperature;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.graph.base.chart.line.LineGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

/**
 * A graph helper with a day period
 *
 */
public class TemperatureDayGraphHelper<M extends BaseTempDataSetModel> extends LineGraphHelper<M, LineChartData> {

    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.day;
    }

    @Override
    public void formatYAxisForDataSet(M dataSet, LineChart lineChart, Context context) {
        // The right y axis is not touched, so it keeps whatever formatter it already has.
        lineChart.getAxisLeft().setValueFormatter(new TemperatureDataTypeHelper());
    }

    @Override
    public LineChartData createChartDataFromModelDataSet(Context context, M dataSet) {
        // The data list goes in as is, and a null dataSet throws NullPointerException here.
        return new LineChartData(context, dataSet.getData());
    }

    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_temperature_label);
    }

}
