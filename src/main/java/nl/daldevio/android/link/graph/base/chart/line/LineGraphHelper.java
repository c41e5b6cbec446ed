/*
 * Supplies view holders and default styling for line charts of double-valued data sets. Holders
 * are built from the graph_line_chart layout. setChartAppearance applies the inherited styling
 * first, then turns off zooming, dragging, the legend and the right axis, and styles both
 * remaining axes. The left axis's top spacing comes from getTopChartMargin, which subclasses may
 * override.
 */
package nl.daldevio.android.link.graph.base.chart.line;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.BaseBarLineGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

import org.joda.time.Hours;

/**
 * Specialized implementation to display {@link DoubleDataSetModel}s in a {@link LineChart}.
 *
 * Also provides a default implementation of the {@link #setChartAppearance(Context, LineChart)} method
 * to make some quick graphs.
 *
 * @param <M> the {@link DoubleDataSetModel} used by the implementation.
 * @param <D> the {@link LineChartData} model used by this {@link LineGraphHelper}.
 */
public abstract class LineGraphHelper<M extends DoubleDataSetModel, D extends LineChartData> extends BaseBarLineGraphHelper<LineChartViewHolder<M>, LineChart, M, D> {

    @Override
    public LineChartViewHolder getGraphViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView attaches the view itself. The layout must
        // hold the lineChart view the holder looks up, and it may hold the axis label TextViews.
        return new LineChartViewHolder<M>(inflater.inflate(getChartLayoutResource(), parent, false));
    }

    @Override
    public LineChartViewHolder<M> getGraphViewHolder(ViewGroup parent) {
        // The given group itself becomes the holder's item view, so it must already contain the
        // lineChart view.
        return new LineChartViewHolder<M>(parent);
    }

    @Override
    public void setChartAppearance(Context context, LineChart chart) {
        // The inherited styling runs first so the settings below override it.
        super.setChartAppearance(context, chart);

        chart.getAxisRight().setEnabled(false);

        chart.getLegend().setEnabled(false);

        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);
        // This text shows until data is set on the chart.
        chart.setNoDataText(context.getString(R.string.graph_loading));
        chart.setNoDataTextColor(context.getResources().getColor(R.color.graphLabelColor));
        chart.setNoDataTextTypeface(Typeface.DEFAULT);
        chart.setDoubleTapToZoomEnabled(false);

        // An empty description replaces the chart library's default description label.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        //X Axis:
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(context.getResources().getColor(R.color.graphLabelColor));
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // The x values are timestamps in milliseconds, so three hours gives a minimum label step
        // of 3 × 3600 × 1000 = 10,800,000.
        xAxis.setGranularity(Hours.THREE.getHours() * 3600 * 1000);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setLabelCount(5, true);

        //Y Axis
        YAxis yAxis = chart.getAxisLeft();
        // Left-axis labels step by at least 2 units.
        yAxis.setGranularityEnabled(true);
        yAxis.setGranularity(2f);
        yAxis.setLabelCount(5, true);
        yAxis.setDrawLabels(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setTextSize(8f);
        yAxis.setTextColor(context.getResources().getColor(R.color.graphLabelColor));
        yAxis.setDrawGridLines(true);
        yAxis.setDrawZeroLine(false);
        yAxis.setGridColor(context.getResources().getColor(R.color.graphGridLineColor));
        // A null margin keeps the axis's current top spacing. A subclass returning 0.1f adds 10%
        // of space above the highest value.
        yAxis.setSpaceTop(getTopChartMargin() != null ? getTopChartMargin() : yAxis.getSpaceTop());
    }

    @Override
    public int getChartLayoutResource() {
        return R.layout.graph_line_chart;
    }

    /**
     * The default is null, which leaves the top spacing unchanged.
     */
    @Override
    protected Float getTopChartMargin() {
        return null;
    }
}
