package nl.daldevio.android.link.graph.base.chart.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.helper.GraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;

/**
 * Implementation of a {@link ChartViewHolder} that displays an x- and y-axis
 * description and a {@link Chart} to display data.
 *
 * @param <C> the {@link Chart} to use in the target implementation.
 * @param <D> the {@link DataSetModel} to use in the target implementation. In most cases
 *            this is a {@link DataSetModel} type containing entries so that it can be immediately
 *            rendered in a {@link Chart} instance.
 */
public abstract class BaseBarLineViewHolder<C extends Chart, D extends DataSetModel> extends ChartViewHolder<C, D> {

    /**
     * This field hides ChartViewHolder.chart. getChart and setChart are overridden to use this
     * one, so the parent's field stays null.
     */
    protected C chart;
    protected TextView xAxisDescription;
    protected TextView yAxisDescription;

    public BaseBarLineViewHolder(View itemView) {
        super(itemView);

        // Either view may be missing from the layout and then stays null.
        xAxisDescription = (TextView) itemView.findViewById(R.id.xAxisLabel);
        yAxisDescription = (TextView) itemView.findViewById(R.id.yAxisLabel);
    }

    @Override
    public void update(Context context, GraphHelper graphHelper, D data, String xDescription, String yDescription) {
        // The y description is written only under the x condition. A y text is never shown on its
        // own.
        if(xAxisDescription != null && xDescription != null) {
            xAxisDescription.setText(xDescription);
            if(yAxisDescription != null) {
                yAxisDescription.setText(yDescription);
            }
        }
        if(chart != null) {
            // Styling is reapplied on every update, because a recycled holder may carry settings
            // from a previous bind.
            graphHelper.setChartAppearance(context, chart);
            // With null data the chart keeps whatever data it was last given.
            if(data != null) {
                // Axes are formatted before the data is set on the chart.
                graphHelper.formatAxisForDataSet(data, chart, context);
                chart.setData(graphHelper.createChartDataFromModelDataSet(context, data));
            }
        }
    }

    public TextView getyAxisDescription() {
        return yAxisDescription;
    }

    public void setyAxisDescription(TextView yAxisDescription) {
        this.yAxisDescription = yAxisDescription;
    }

    public TextView getxAxisDescription() {
        return xAxisDescription;
    }

    public void setxAxisDescription(TextView xAxisDescription) {
        this.xAxisDescription = xAxisDescription;
    }

    /**
     * Overridden so the hiding field above is used, not the parent's.
     */
    @Override
    public C getChart() {
        return chart;
    }

    @Override
    public void setChart(C chart) {
        this.chart = chart;
    }
}
