/*
 * Sets up a 24-hour temperature line chart on Line24hGraphHelper: the data set's data becomes
 * LineChartData, the marker is on and shows values with the temperature formatter, and the left y
 * axis gets the same formatting and a label from string resources.
 */
package nl.daldevio.android.link.graph.temperature;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.line.Line24hGraphHelper;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.graph.base.chart.marker.BaseMarkerView;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.BaseTempDataSetModel;

public class Temperature24HourGraphHelper<M extends BaseTempDataSetModel> extends Line24hGraphHelper<M, LineChartData> {

    @Override
    public boolean isMarkerEnabled() {
        return true;
    }

    @Override
    public BaseMarkerView getMarkerView(Context context) {
        // isLEdgeText has no effect here, since TemperatureDataTypeHelper returns one pattern for
        // both values.
        return new BaseMarkerView(context, R.layout.graph_marker_view, new TemperatureDataTypeHelper().getFormatter(true));
    }

    @Override
    public void formatYAxisForDataSet(M dataSet, LineChart lineChart, Context context) {
        // Only the left axis is given the formatter; the right axis keeps its own.
        lineChart.getAxisLeft().setValueFormatter(new TemperatureDataTypeHelper());
    }

    @Override
    public LineChartData createChartDataFromModelDataSet(Context context, M dataSet) {
        return new LineChartData(context, dataSet.getData());
    }
    @Override
    public String getYAxisLabel(Context context) {
        return context.getString(R.string.graph_temperature_label);
    }


}
