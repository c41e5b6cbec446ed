/*
 * Month-period temperature helper on BarGraphHelper: it reports GraphPeriodEnum.month, formats the
 * left y axis as temperatures and labels it from string resources, while passing null as its top
 * margin and as its chart data and doing nothing in the general axis hook.
 */
package nl.daldevio.android.link.graph.temperature;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.bar.BarGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class TemperatureMonthGraphHelper<M extends BaseTempDataSetModel> extends BarGraphHelper<M, BarData> {


    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.month;
    }

    @Override
    protected Float getTopChartMargin() {
        // Null gives no month-specific top margin value.
        return null;
    }

    /**
     * Left empty, so only the y axis formatting below is applied to the bar chart.
     */
    @Override
    public void formatAxisForDataSet(M dataSet, BarChart barChart, Context context) {

    }

    /**
     * Format the values on the y axis.
     * Only sets the temperature value formatter
     *
     * @param barChart the chart were the y values are found
     */
    @Override
    public void formatYAxisForDataSet(M dataSet, BarChart barChart, Context context) {
        barChart.getAxisLeft().setValueFormatter(new TemperatureDataTypeHelper());
    }

    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_temperature_label);
    }

    @Override
    public BarData createChartDataFromModelDataSet(Context context, M dataSet) {
        return null;
    }



}
