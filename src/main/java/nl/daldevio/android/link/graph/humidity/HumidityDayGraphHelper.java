/*
 * Configures the one-day humidity line chart on the generic line helper, typed to
 * temperature-style dataset models. It fixes the period to day, reads the y-axis label from string
 * resources, and turns a dataset into chart data by handing its raw data to LineChartData.
 */
package nl.daldevio.android.link.graph.humidity;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.graph.base.chart.line.LineGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class HumidityDayGraphHelper<M extends BaseTempDataSetModel> extends LineGraphHelper<M, LineChartData> {
    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.day;
    }


    /**
     * Wraps the dataset's getData() result together with the Context in a new LineChartData object
     * on every call; no result is cached between calls.
     */
    @Override
    public LineChartData createChartDataFromModelDataSet(Context context, M dataSet) {
        return new LineChartData(context, dataSet.getData());
    }


    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_humidity_label);
    }

    /**
     * The body is empty, so this class applies no humidity-specific y-axis formatting of its own.
     */
    @Override
    public void formatYAxisForDataSet(M dataSet, LineChart barchart, Context context) {

    }
}
