/*
 * Configures a kWh line chart for a single day on top of LineGraphHelper: it reports the day
 * period, builds LineChartData straight from the model's data, and labels the y axis with
 * graph_kwh_label. Per-data-set y-axis formatting has an empty body, and getGraphViewHolder
 * returns null.
 */
package nl.daldevio.android.link.graph.electric.kwh;

import android.content.Context;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.graph.base.chart.line.LineChartViewHolder;
import nl.daldevio.android.link.graph.base.chart.line.LineGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class KwhDayGraphHelper<M extends BaseTempDataSetModel> extends LineGraphHelper<M, LineChartData>{

    @Override public GraphPeriodEnum getGraphPeriod(){
        return GraphPeriodEnum.day;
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
