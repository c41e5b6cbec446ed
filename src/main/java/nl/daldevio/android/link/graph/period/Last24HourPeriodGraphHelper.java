/*
 * Produces time-axis text for last-24-hours graphs. X positions are read as Unix seconds and
 * turned into hour labels. The line-chart axis formatter labels the point next to the axis maximum
 * as "now". Every other value is treated as epoch milliseconds, passed through the inherited
 * roundDate, and printed as HH:mm.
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

public class Last24HourPeriodGraphHelper extends BasePeriodHelper {

    /**
     * Joda's "k" is the clock hour from 1 to 24, so midnight prints as 24 rather than 0.
     */
    DateTimeFormatter formatter = DateTimeFormat.forPattern("k");


    @Override
    public GraphPeriodEnum gerPeriodEnum() {
        return GraphPeriodEnum.last24;
    }


    /**
     * The same conversion as the day helper applies: rounded seconds are multiplied by 1000 into
     * milliseconds, and the hour is printed in the default zone with an "h" suffix. For example,
     * pos 7200 prints "2h" in UTC. The other arguments are unused.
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

    /**
     * The context parameter is final because the anonymous formatter captures it. It may be null,
     * which is handled below.
     */
    @Override
    public IAxisValueFormatter getTimeAxisFormatter(final Context context){
        return new IAxisValueFormatter() {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Both the axis maximum and the value are in milliseconds. For example, with
                // maximum 1,000,000,000 and value 999,800,000, the difference is 200,000 ms, which
                // is under the 300,000 ms window, so the label is "now".
                Float lastPointValue = axis.getAxisMaximum() - value;

                if( Math.abs(lastPointValue) < 5 * 60 * 1000 ){  // values within 5 minutes of the axis maximum are labelled "now"

                    if( context != null ) {
                        return context.getString(R.string.graph_now_label);
                    }

                    // Without a Context the string resource cannot be read, so the "now" tick gets
                    // an empty label instead.
                    return "";
                }

                DateTime dateTime = new DateTime((long) value);
                dateTime = roundDate(dateTime, 5 );

                // This prints in the default time zone, like getLabelForXValue.
                return formatter.print( dateTime );
            }
        };
    }
}
