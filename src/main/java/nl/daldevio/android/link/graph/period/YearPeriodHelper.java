/*
 * Supplies year-graph period settings: the year period value, months as the time-axis unit, no
 * line-chart axis formatter, and no text for x positions.
 */
package nl.daldevio.android.link.graph.period;

import android.content.Context;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.period.base.BasePeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class YearPeriodHelper extends BasePeriodHelper {

    @Override
    public GraphPeriodEnum gerPeriodEnum() {
        return GraphPeriodEnum.year;
    }

    @Override
    public String getTimeAxisUnit(Context context) {
        return context.getString(R.string.graph_time_axis_months);
    }


    /**
     * The same empty label is returned for every position, so no per-bar text appears under this
     * helper.
     */
    @Override
    public String getLabelForXValue(long start, long total, float pos,  int labelCount) {
        return "";
    }

    @Override
    public IAxisValueFormatter getTimeAxisFormatter(Context context){
        return null;
    }
}
