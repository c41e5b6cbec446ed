package nl.daldevio.android.link.graph.base.chart.bar;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import nl.daldevio.android.link.graph.base.chart.BaseBarLineGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

/**
 * Specialized implementation to display {@link DoubleDataSetModel}s in a {@link BarChart}.
 *
 * @param <M> the {@link DoubleDataSetModel} used by the implementation.
 */
public abstract class BarGraphHelper<M extends DoubleDataSetModel, D extends BarData> extends BaseBarLineGraphHelper<BarViewHolder<M>, BarChart, M, D> {

    /**
     * Returns null here. A caller only gets a holder from a subclass that overrides this.
     */
    @Override
    public BarViewHolder<M> getGraphViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public BarViewHolder<M> getGraphViewHolder(ViewGroup parent) {
        return null;
    }
}
