/*
 * Configures a kWh line chart over the last 24 hours on top of Line24hGraphHelper: it reports the
 * last24 period, builds LineChartData straight from the model's data, and labels the y axis with
 * graph_kwh_label. Per-data-set y-axis formatting has an empty body, and getGraphViewHolder
 * returns null.
 */
package nl.daldevio.android.link.graph.electric.kwh;

import android.content.Context;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.line.Line24hGraphHelper;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.graph.base.chart.line.LineChartViewHolder;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class Kwh24HourGraphHelper<M extends BaseTempDataSetModel> extends Line24hGraphHelper<M, LineChartData>{

    @Override public GraphPeriodEnum getGraphPeriod(){
        return GraphPeriodEnum.last24;
    }

    @Override public LineChartData createChartDataFromModelDataSet(final Context context, final M lineChartDataSetModel){
        // Passes the model's data through as is; a null model throws here before any chart data
        // exists.
        return new LineChartData(context, lineChartDataSetModel.getData());
    }

    @Override public String getYAxisLabel(final Context context){
        // Uses one fixed label for every data set and needs a non-null Context.
        return context.getString(R.string.graph_kwh_label);
    }

    @Override public void formatYAxisForDataSet(final M lineChartDataSetModel, final LineChart mChart, final Context context){

    }

    @Override public LineChartViewHolder<M> getGraphViewHolder(final ViewGroup parent){
        return null;
    }
}
