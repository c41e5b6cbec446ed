/*
 * Sets up the 24-hour Watt line chart. The left Y axis labels its values through
 * WattDataTypeHelper as whole numbers. Tapped points show a marker with a W suffix, and the
 * model's data list becomes the chart data.
 */
package nl.daldevio.android.link.graph.electric.watt;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.line.Line24hGraphHelper;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.graph.base.chart.marker.BaseMarkerView;
import nl.daldevio.android.link.graph.electric.watt.valuetype.WattDataTypeHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.electric.WattDataSetModel;

/**
 * Watt24HourGraphHelper
 */
public class Watt24HourGraphHelper extends Line24hGraphHelper<WattDataSetModel, LineChartData> {

    @Override
    public void formatYAxisForDataSet (WattDataSetModel dataSetModel, LineChart graph, Context context) {
        // Only the left axis is given the custom formatter here.
        final YAxis yAxis = graph.getAxisLeft();

        // Setting custom label formatter
        yAxis.setValueFormatter(new WattDataTypeHelper());
    }

    @Override
    public BaseMarkerView getMarkerView (Context context) {
        // The marker shows values with the W suffix, so 230.4 appears as "230W", while axis labels
        // carry no suffix.
        return new BaseMarkerView(context, R.layout.graph_marker_view, new WattDataTypeHelper().getFormatter(true));
    }

    @Override
    public LineChartData createChartDataFromModelDataSet (Context context, WattDataSetModel dataSetModel) {
        if (dataSetModel != null) {
            return new LineChartData(context, dataSetModel.getData());
        }

        // A null model still yields chart data built from an empty raw list, so both branches hand
        // back a new LineChartData.
        return new LineChartData(context, new ArrayList());
    }

    @Override
    public boolean isMarkerEnabled () {
        return true;
    }

    @Override
    public String getYAxisLabel (Context context) {
        return context.getString(R.string.graph_wattage_label);
    }
}
