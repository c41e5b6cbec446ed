/*
 * Year-period temperature helper on BarGraphHelper: it reports GraphPeriodEnum.year, labels the y
 * axis from string resources and returns null for chart data and top margin.
 */
package nl.daldevio.android.link.graph.temperature;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.bar.BarGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

/**
 * A graph helper with a year period
 *
 */
public class TemperatureYearGraphHelper<M extends BaseTempDataSetModel> extends BarGraphHelper<M, BarData> {

    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.year;
    }

    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_temperature_label);
    }

    /**
     * Unlike the week and month helpers, this sets no temperature formatter, so the left axis
     * keeps the formatter the chart already has.
     */
    @Override
    public void formatYAxisForDataSet(M dataSet, BarChart barChart, Context context) {

    }

    @Override
    public BarData createChartDataFromModelDataSet(Context context, M dataSet) {
        return null;
    }

    @Override
    protected Float getTopChartMargin() {
        return null;
    }


}
