/*
 * Declares the year period for a kWh bar chart built on BarGraphHelper and labels its y axis with
 * graph_kwh_label. Chart data and top margin come back as null, both axis-formatting methods have
 * empty bodies, and getGraphViewHolder is left to BarGraphHelper.
 */
package nl.daldevio.android.link.graph.electric.kwh;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.bar.BarGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class KwhYearGraphHelper<M extends BaseTempDataSetModel> extends BarGraphHelper<M, BarData>{

    @Override public GraphPeriodEnum getGraphPeriod(){
        return GraphPeriodEnum.year;
    }

    @Override public String getYAxisLabel(final Context context){
        // Resolved from the given Context on each call, so a null Context throws.
        return context.getString(R.string.graph_kwh_label);
    }

    @Override public BarData createChartDataFromModelDataSet(final Context context, final M lineChartDataSetModel){
        return null;
    }

    @Override public void formatAxisForDataSet(final M data, final BarChart mChart, final Context context){

    }

    @Override public void formatYAxisForDataSet(final M data, final BarChart mChart, final Context context){

    }

    @Override protected Float getTopChartMargin(){
        return null;
    }
}
