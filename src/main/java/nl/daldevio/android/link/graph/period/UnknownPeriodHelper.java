/*
 * Acts as the fallback period helper for the unknown period. It gives every x position a blank
 * label, reads the time-axis unit from the generic "unknown" string, offers no axis formatter, and
 * leaves the chart's x-axis bounds alone.
 */
package nl.daldevio.android.link.graph.period;

import android.content.Context;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.period.base.BasePeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class UnknownPeriodHelper extends BasePeriodHelper {

    @Override
    public GraphPeriodEnum gerPeriodEnum() {
        return GraphPeriodEnum.unknown;
    }

    @Override
    public String getTimeAxisUnit(Context context) {
        return context.getString(R.string.unknown);
    }

    /**
     * A single space is returned for every position, whatever the arguments are.
     */
    @Override
    public String getLabelForXValue(long start, long total, float pos,  int labelCount) {
        return " ";
    }

    @Override
    public IAxisValueFormatter getTimeAxisFormatter(Context context){
        return null;
    }

    /**
     * The override has an empty body, so it replaces the inherited x-axis min/max setup and leaves
     * the chart's x range unchanged.
     */
    @Override
    public void setMinMaxXAxisTimeChart(DataSetModel dataSet, Chart chart){

    }

}
