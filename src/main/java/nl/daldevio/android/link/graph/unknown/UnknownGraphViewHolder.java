/*
 * View holder that UnknownGraphHelper creates; it passes the item view to ChartViewHolder, and its
 * update ignores the context, helper, model and names, so binding leaves the chart unchanged.
 */
package nl.daldevio.android.link.graph.unknown;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;

import nl.daldevio.android.link.graph.base.chart.holder.ChartViewHolder;
import nl.daldevio.android.link.graph.base.helper.GraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

public class UnknownGraphViewHolder extends ChartViewHolder<Chart, DoubleDataSetModel> {

    public UnknownGraphViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void update(Context context, GraphHelper graphHelper, DoubleDataSetModel model, String deviceName, String energyValueTypeName) {
        //nothing
    }




}
