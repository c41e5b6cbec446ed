/*
 * Configures the weekly humidity bar chart on the generic bar helper, typed to temperature-style
 * dataset models and BarData. It fixes the period to week and reads the humidity y-axis label from
 * string resources. It also overrides the data-creation, both axis-formatting hooks, and the
 * top-margin hook.
 */
package nl.daldevio.android.link.graph.humidity;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.bar.BarGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class HumidityWeekGraphHelper<M extends BaseTempDataSetModel> extends BarGraphHelper<M, BarData> {
    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.week;
    }

    /**
     * The label is resolved through the supplied Context on every call, so it follows that
     * Context's locale and resources.
     */
    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_humidity_label);
    }

    @Override
    public BarData createChartDataFromModelDataSet(Context context, M dataSet) {
        return null;
    }

    @Override
    public void formatYAxisForDataSet(M dataSet, BarChart barchart, Context context) {

    }

    @Override
    public void formatAxisForDataSet(M dataSet, BarChart barchart, Context context) {

    }


    @Override
    protected Float getTopChartMargin() {
        return null;
    }
}
