/*
 * Shared period-helper behaviour: fits a chart's x axis to a data set's first and last timestamps
 * in epoch milliseconds, rounds times to minute steps, and wraps each subclass's getTimeAxisUnit
 * in the axis description.
 */
package nl.daldevio.android.link.graph.period.base;

import android.content.Context;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public abstract class BasePeriodHelper implements GraphPeriodHelper {


    @Override
    public void setMinMaxXAxisTimeChart(DataSetModel dataSet, Chart barChart) {
        // Null arguments are ignored, and a bound whose end point or timestamp is null is left
        // unset.
        if (dataSet != null && barChart != null) {
            XAxis xAxis = barChart.getXAxis();

            if (dataSet.getFirst() != null && dataSet.getFirst().getTimestamp() != null) {
                xAxis.setAxisMinimum(dataSet.getFirst().getTimestamp().getMillis());
            }
            if (dataSet.getLast() != null && dataSet.getLast().getTimestamp() != null) {
                xAxis.setAxisMaximum(dataSet.getLast().getTimestamp().getMillis());
            }
        }
    }

    protected DateTime roundDate(DateTime date, int minutes) {
        if (minutes < 1 || 60 % minutes != 0) {
            throw new IllegalArgumentException("minutes must be a factor of 60");
        }

        final DateTime hour = date.hourOfDay().roundFloorCopy();

        final long millis = new Duration(hour, date).getMillis();

        // Rounds to the nearest step counted from the start of the hour: 10:38 with 15 gives 38/15
        // = 2.53, rounded to 3, so 10:45, while 10:53 gives 60, so 11:00.
        return hour.plusMinutes((int) Math.round(millis / 60000.0 / minutes) * minutes);
    }

    @Override
    public String getTimeAxisDescription(Context context) {
        return context.getString(R.string.graph_time_axis_description, getTimeAxisUnit(context));
    }



}
