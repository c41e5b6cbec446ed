/*
 * Fallback graph helper for the unknown period. It resolves its period helper through
 * GraphPeriodHelpers, leaves both axis hooks empty, builds no chart data and hands out
 * UnknownGraphViewHolder instances, whose update does nothing. Its only visible setup is in
 * setChartAppearance: no description text and small white x-axis labels at the bottom.
 */
package nl.daldevio.android.link.graph.unknown;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

import nl.daldevio.android.link.graph.base.chart.holder.ChartViewHolder;
import nl.daldevio.android.link.graph.base.helper.BaseGraphHelper;
import nl.daldevio.android.link.graph.period.base.GraphPeriodHelper;
import nl.daldevio.android.link.graph.period.base.GraphPeriodHelpers;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class UnknownGraphHelper extends BaseGraphHelper {

    @Override
    public int getChartLayoutResource() {
        return -1;
    }

    @Override
    public GraphPeriodHelper getGraphPeriodHelper() {
        // GraphPeriodHelpers has no map entry for unknown, so this returns its shared default
        // UnknownPeriodHelper.
        return GraphPeriodHelpers.get(getGraphPeriod());
    }

    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.unknown;
    }

    @Override
    public void formatAxisForDataSet(DataSetModel dataSet, Chart chart, Context context) {
        //nothing
    }

    @Override
    public View getChartLayout(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(getChartLayoutResource(), parent, false);
    }

    @Override
    public void formatYAxisForDataSet(DataSetModel dataSet, Chart chart, Context context) {
        //nothing
    }

    @Override
    public UnknownGraphViewHolder getGraphViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller adds the
        // inflated view.
        return new UnknownGraphViewHolder(inflater.inflate(getChartLayoutResource(), parent, false));
    }

    @Override
    public ChartData createChartDataFromModelDataSet(Context context, DataSetModel dataSet) {
        return null;
    }

    @Override
    public ChartViewHolder getGraphViewHolder(ViewGroup parent) {
        // Unlike the inflater overload, the parent itself becomes the holder's item view and
        // nothing is inflated.
        return new UnknownGraphViewHolder(parent);
    }

    @Override
    public void setChartAppearance(Context context, Chart chart) {
        // Passes a null top margin; the three-argument version does not read that argument.
        setChartAppearance(context, chart, null);
    }

    @Override
    public void setChartAppearance(Context context, Chart chart, Float topChartMargin) {
        Description description = new Description();
        description.setText("");
        // Replacing the description with an empty-text one keeps the chart from showing
        // description text.
        chart.setDescription(description);

        // Small white x axis labels at the bottom, without axis or grid lines
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Keeps the first and last labels from being clipped at the chart edges.
        xAxis.setAvoidFirstLastClipping(true);

    }



}
