package nl.daldevio.android.link.graph.base.chart.line;

import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.holder.BaseBarLineViewHolder;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

/**
 * Implementation of a {@link BaseBarLineViewHolder} that displays an x- and y-axis
 * description and a {@link LineChart} to display data.
 *
 * @param <M> the {@link DoubleDataSetModel} to use in the target implementation.
 */
public class LineChartViewHolder<M extends DoubleDataSetModel> extends BaseBarLineViewHolder<LineChart, M> {

    public LineChartViewHolder(View itemView) {
        super(itemView);

        // The chart is assigned to BaseBarLineViewHolder's field. If the layout lacks
        // R.id.lineChart it stays null, and update skips chart work.
        chart = (LineChart)itemView.findViewById(R.id.lineChart);
    }

}
