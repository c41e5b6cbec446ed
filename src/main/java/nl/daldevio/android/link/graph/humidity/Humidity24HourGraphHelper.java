/*
 * Configures the last-24-hours humidity line chart on top of the generic 24-hour line helper,
 * typed to temperature-style dataset models and line chart data. It fixes the period to last24 and
 * reads the humidity y-axis label from string resources. The chart-data and y-axis hooks are
 * overridden here as well.
 */
package nl.daldevio.android.link.graph.humidity;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.line.Line24hGraphHelper;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class Humidity24HourGraphHelper<M extends BaseTempDataSetModel> extends Line24hGraphHelper<M, LineChartData> {
    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.last24;
    }

    /**
     * The label is looked up through the Context passed on each call, so it follows that Context's
     * current resources and locale.
     */
    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_humidity_label);
    }

    @Override
    public LineChartData createChartDataFromModelDataSet(Context context, M dataSet) {
        return null;
    }

    @Override
    public void formatYAxisForDataSet(M dataSet, LineChart barchart, Context context) {

    }


}
