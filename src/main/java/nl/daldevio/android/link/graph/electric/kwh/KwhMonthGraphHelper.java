/*
 * Declares the month period for a kWh bar chart built on BarGraphHelper and labels its y axis with
 * graph_kwh_label. The other hooks add nothing: chart data, view holder and top margin come back
 * as null, and both axis-formatting methods have empty bodies.
 */
package nl.daldevio.android.link.graph.electric.kwh;

import android.content.Context;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.bar.BarGraphHelper;
import nl.daldevio.android.link.graph.base.chart.bar.BarViewHolder;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class KwhMonthGraphHelper<M extends BaseTempDataSetModel> extends BarGraphHelper<M, BarData>{

    @Override public GraphPeriodEnum getGraphPeriod(){
        return GraphPeriodEnum.month;
    }

    @Override public String getYAxisLabel(final Context context){
        // Resolved from the given Context on each call, so a null Context throws; the same label
        // is used whatever the data set.
        return context.getString(R.string.graph_kwh_label);
    }

    @Override public BarData createChartDataFromModelDataSet(final Context context, final M lineChartDataSetModel){
        return null;
    }

    @Override public void formatAxisForDataSet(final M lineChartDataSetModel, final BarChart mChart, final Context context){

    }

    @Override public void formatYAxisForDataSet(final M lineChartDataSetModel, final BarChart mChart, final Context context){

    }

    @Override public BarViewHolder<M> getGraphViewHolder(final ViewGroup parent){
        return null;
    }

    /**
     * The boxed Float return type lets null stand for no top margin value.
     */
    @Override protected Float getTopChartMargin(){
        return null;
    }
}
