/*
 * Produces time-axis text for one-day graphs. Bar-style x positions are read as Unix seconds and
 * turned into hour labels. The line-chart axis formatter reads values as epoch milliseconds,
 * passes them through the inherited roundDate, and prints them as HH:mm. Both paths print in the
 * default time zone.
 */
package nl.daldevio.android.link.graph.period;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.period.base.BasePeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DayGraphPeriodHelper extends BasePeriodHelper {

    /**
     * Joda's "k" is the clock hour from 1 to 24, so midnight prints as 24 rather than 0.
     */
    DateTimeFormatter formatter = DateTimeFormat.forPattern("k");


    @Override
    public GraphPeriodEnum gerPeriodEnum() {
        return GraphPeriodEnum.day;
    }


    /**
     * The position is taken as seconds, so it is rounded and multiplied by 1000 to get the
     * milliseconds that Joda expects. For example, pos 3600.4 rounds to 3600 and becomes 3,600,000
     * ms. In UTC that is 01:00 and prints "1h", while pos 0 prints "24h". The start, total and
     * labelCount arguments are ignored.
     */
    @Override
    public String getLabelForXValue(long start, long total, float pos,  int labelCount) {
        long unix = Math.round(pos);
        DateTime dt = new DateTime(unix * 1000);
        return formatter.print(dt) + "h";
    }

    @Override
    public String getTimeAxisUnit(Context context) {
        return context.getString(R.string.graph_time_axis_hours);
    }


    @Override
    public IAxisValueFormatter getTimeAxisFormatter(Context context){
        return new IAxisValueFormatter() {
            // This formatter shadows the outer "k" field inside the anonymous class.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Unlike getLabelForXValue, the value here is already treated as milliseconds and
                // is only truncated to a long, not scaled by 1000.
                DateTime dateTime = new DateTime((long) value);
                dateTime = roundDate(dateTime, 5 );
                // This prints in the default time zone, like getLabelForXValue.
                return formatter.print( dateTime );
            }
        };
    }
}
