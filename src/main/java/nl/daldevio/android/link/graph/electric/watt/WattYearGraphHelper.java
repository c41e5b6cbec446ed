/*
 * Describes the year-period Watt bar chart for the bar graph base class. It reports the year
 * period, the wattage axis label string and a marker that prints values as whole watts followed by
 * a W suffix.
 */
package nl.daldevio.android.link.graph.electric.watt;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.bar.BarGraphHelper;
import nl.daldevio.android.link.graph.base.chart.marker.BaseMarkerView;
import nl.daldevio.android.link.graph.electric.watt.valuetype.WattDataTypeHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.electric.WattDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

/**
 * WattYearGraphHelper
 */
public class WattYearGraphHelper extends BarGraphHelper<WattDataSetModel, BarData> {

    @Override
    public GraphPeriodEnum getGraphPeriod () {
        // Selects the year value of GraphPeriodEnum, and this value alone sets this helper apart
        // from the Day, Week and Month helpers.
        return GraphPeriodEnum.year;
    }

    @Override
    public void formatAxisForDataSet (final WattDataSetModel dataSetModel, BarChart graph, Context context) {
    }

    @Override
    public void formatYAxisForDataSet (final WattDataSetModel dataSetModel, BarChart graph, Context context) {
    }

    @Override
    public BarData createChartDataFromModelDataSet (Context context, WattDataSetModel dataSetModel) {
        return null;
    }

    @Override
    public String getYAxisLabel (Context context) {
        // The label is fetched from string resources, so it follows the device language.
        return context.getString(R.string.graph_wattage_label);
    }

    @Override
    public BaseMarkerView getMarkerView (Context context) {
        // A new WattDataTypeHelper provides the suffixed formatter, so a value of 13.5 rounds
        // half-even and shows as "14W".
        return new BaseMarkerView(context, R.layout.graph_marker_view, new WattDataTypeHelper().getFormatter(true));
    }

    @Override
    protected Float getTopChartMargin() {
        return null;
    }
}
