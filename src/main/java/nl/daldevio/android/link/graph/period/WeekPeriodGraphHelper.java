/*
 * Labels week-graph x positions with short Dutch weekday names. Each position is read as Unix
 * seconds and converted to a date in the default time zone, and its Joda weekday is mapped onto
 * the index of the DateFormatSymbols array. The time-axis unit is days, and no line-chart axis
 * formatter is supplied.
 */
package nl.daldevio.android.link.graph.period;

import android.content.Context;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DateFormatSymbols;
import java.util.Locale;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.period.base.BasePeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

import org.joda.time.DateTime;

public class WeekPeriodGraphHelper extends BasePeriodHelper {

    /**
     * The locale is fixed to Dutch, so the day names do not follow the device language.
     */
    final String[] namesOfDays = DateFormatSymbols.getInstance( new Locale("nl", "NL") ).getShortWeekdays();

    @Override
    public GraphPeriodEnum gerPeriodEnum() {
        return GraphPeriodEnum.week;
    }


    /**
     * The expression dayOfWeek % 7 + 1 turns Monday (1) into 2 and Saturday (6) into 7, and wraps
     * Sunday (7) to 0 + 1 = 1. For example, pos 0 is Thursday 1 January 1970 in UTC: Joda gives 4,
     * which maps to index 5, the Thursday slot.
     */
    @Override
    public String getLabelForXValue(long start, long total, float pos,  int labelCount) {
        long unix = Math.round(pos);
        DateTime dt = new DateTime(unix * 1000);
        // Joda numbers Monday..Sunday as 1..7, DateFormatSymbols indexes Sunday..Saturday as 1..7
        return namesOfDays[ dt.toLocalDate().getDayOfWeek() % 7 + 1 ];
    }

    @Override
    public String getTimeAxisUnit(Context context) {
        return context.getString(R.string.graph_time_axis_days);
    }

    @Override
    public IAxisValueFormatter getTimeAxisFormatter(Context context){
        return null;
    }
}
