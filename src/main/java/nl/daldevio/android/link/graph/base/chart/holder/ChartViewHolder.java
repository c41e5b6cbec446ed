package nl.daldevio.android.link.graph.base.chart.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;

import nl.daldevio.android.link.graph.base.helper.GraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;

/**
 * Base {@link RecyclerView.ViewHolder} implementation that allows
 * the update of the content on a {@link Chart}.
 *
 * Abstract as this class provides an overhead over just providing a simple {@link Chart} instance.
 * This might be useful if there are more elements, such as headers and disclaimers to be added to
 * the {@link Chart} and thus an XML layout to hold those elements as well.
 */
public abstract class ChartViewHolder<C extends Chart, D extends DataSetModel> extends RecyclerView.ViewHolder {

    /**
     * Subclasses may hide this field, as BaseBarLineViewHolder does. Read it through getChart().
     */
    protected C chart;
    /**
     * Set only through setChartData. update in BaseBarLineViewHolder does not store its data here.
     */
    protected D chartData;

    public ChartViewHolder(View itemView) {
        super(itemView);
    }

    public C getChart() {
        return chart;
    }

    public void setChart(C chart) {
        this.chart = chart;
    }

    public D getChartData() {
        return chartData;
    }

    public void setChartData(D chartData) {
        this.chartData = chartData;
    }

    /**
     * Sets the {@link DataSetModel} data on the {@link Chart}, updates
     * the graph appearance to make sure that the stylings apply.
     *
     * @param data the model to be set on the {@link Chart}
     * @param xDescription the description of the x-axis
     * @param yDescription the description of the y-axis
     */
    public abstract void update(Context context, GraphHelper graphHelper, D data, String xDescription, String yDescription);
}
