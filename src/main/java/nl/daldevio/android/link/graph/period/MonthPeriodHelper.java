/*
 * Produces month-graph x-axis labels from positions read as Unix seconds, printed as a day number
 * and short month name. It supplies no custom line-chart axis formatter and names days as the
 * time-axis unit.
 */
package nl.daldevio.android.link.graph.period;

import android.content.Context;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.period.base.BasePeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MonthPeriodHelper extends BasePeriodHelper {

    /**
     * Month names follow the default locale, and the date follows the default time zone.
     */
    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MMM");


    @Override
    public GraphPeriodEnum gerPeriodEnum() {
        return GraphPeriodEnum.month;
    }


    /**
     * The position is rounded and multiplied by 1000, because print(long) takes epoch
     * milliseconds. For example, pos 86400 prints "02-Jan" in UTC and an English locale.
     */
    @Override
    public String getLabelForXValue(long start, long total, float pos,  int labelCount) {
        long unix = Math.round(pos);
        return formatter.print(unix * 1000);
    }

    @Override
    public IAxisValueFormatter getTimeAxisFormatter(Context context){
        return null;
    }

    @Override
    public String getTimeAxisUnit(Context context) {
        return context.getString(R.string.graph_time_axis_days);
    }
}
