package nl.daldevio.android.link.graph.base.chart.bar;

import android.view.View;

import com.github.mikephil.charting.charts.BarChart;

import nl.daldevio.android.link.graph.base.chart.holder.BaseBarLineViewHolder;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

/**
 * Implementation of a {@link BaseBarLineViewHolder} that displays an x- and y-axis
 * description and a {@link BarChart} to display data.
 *
 * @param <M> the {@link DoubleDataSetModel} to use in the target implementation.
 */
public class BarViewHolder<M extends DoubleDataSetModel> extends BaseBarLineViewHolder<BarChart, M> {

    /**
     * Unlike the line holder, no chart view is looked up here. The chart stays null until setChart
     * is called, and update skips all chart work until then.
     */
    public BarViewHolder(View itemView) {
        super(itemView);
    }
}
