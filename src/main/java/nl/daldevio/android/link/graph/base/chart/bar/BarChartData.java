/*
 * Converts a list of value entries into a bar data set with one bar per entry, using the entry's
 * timestamp in milliseconds as x and its value as y. Bar and value-text colours come from app
 * resources, and value labels are not drawn.
 */
package nl.daldevio.android.link.graph.base.chart.bar;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DoubleValueEntryModel;

public class BarChartData extends BarDataSet {

    String TAG = BarChartData.class.getSimpleName();

    public BarChartData(Context context, List<DoubleValueEntryModel> barChartDataList) {
        // Starts with no entries and a blank label. The bars are built below and installed by
        // setValues at the end.
        super(new ArrayList<BarEntry>(), "");

        setValueTextColor(Color.WHITE);
        setDrawValues(false);
        setColor(context.getResources().getColor(R.color.linkWalterWhite));
        setValueTextColor(context.getResources().getColor(R.color.linkWalterWhite));

        setDrawValues(false);

        List<BarEntry> values = new ArrayList<>();

        for(DoubleValueEntryModel entry : barChartDataList) {
            long time = entry.getTimestamp().getMillis();
            float value = entry.getValue().floatValue();
            values.add(new BarEntry(time, value));
        }

        setValues(values);
    }
}
