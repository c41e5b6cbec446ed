/*
 * Builds line-chart data from timestamped values and splits the input at each null entry or null
 * value. Each unbroken run is then drawn as its own filled line, so no line bridges a gap. The
 * last run also gets a second data set that marks only its final point with a circle. The second
 * constructor skips the splitting and takes runs already built as chart entries.
 */
package nl.daldevio.android.link.graph.base.chart.line;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DoubleValueEntryModel;

public class LineChartData extends LineData {

    String TAG = LineChartData.class.getSimpleName();

    public LineChartData(Context context, List<DoubleValueEntryModel> lineChartData) {
        super();

        Log.d(TAG, "Creating TwentyFourHourLineData for " + lineChartData.size() + " data entries");

        // The LinkedHashSet keeps runs in the order they were found, and that order decides which
        // run counts as last.
        Set<List<Entry>> valuesToUse = new LinkedHashSet<>();

        List<Entry> values = new ArrayList<>();

        // Null entries mark holes in the data; each contiguous run becomes its own line
        for(int x = 0; x < lineChartData.size(); x++) {
            // For input [a, null, b, c], index 1 stores run [a] and index 3 stores [b, c]. A
            // trailing null stores the open run instead. Consecutive nulls add nothing because the
            // current run is empty.
            DoubleValueEntryModel entry = lineChartData.get(x);
            if(entry != null && entry.getValue() != null) {
                double value = entry.getValue().doubleValue();
                double time = entry.getTimestamp().getMillis();
                values.add(new Entry(new Double(time).floatValue(), new Double(value).floatValue()));
                // Reaching the final index stores the open run here, since no later hole will do
                // it.
                if(x == lineChartData.size() - 1 && values.size() > 0) {
                    Log.v(TAG, "Adding final graph with size = " + values.size() + " to dataset");
                    valuesToUse.add(values);
                }
            } else if(values.size() > 0) {
                Log.v(TAG, "Adding graph with " + values.size() + " entry(s) to dataset, as a hole in the data has been found");
                valuesToUse.add(values);
                // A new list is needed because the set still holds the one just added, and
                // clearing it would empty that stored run.
                values = new ArrayList<>();
            }
        }

        // Replaces the parent's data-set list directly instead of adding the sets one at a time.
        this.mDataSets = createLineDataSetsForEntries(context, valuesToUse);

        // Recomputes the minimum and maximum values from the sets just installed.
        notifyDataChanged();

    }

    public LineChartData(Context context, Set<List<Entry>> chartDataEntries) {
        super();

        this.mDataSets = createLineDataSetsForEntries(context, chartDataEntries);

        notifyDataChanged();

    }

    /**
     * Turns each run into one or two data sets in the set's iteration order. The last run is
     * matched by reference, so only that exact list object gets the marker.
     */
    private List<ILineDataSet> createLineDataSetsForEntries(Context context, Set<List<Entry>> chartDataEntries) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        List<Entry> lastElement = getLastElement(chartDataEntries);

        for(List<Entry> entries : chartDataEntries) {
            dataSets.addAll(createLineDataSetsForEntries(context, entries, (entries == lastElement)));
        }

        return dataSets;
    }

    /**
     * Returns the filled line for the run. When lastElement is true, a circle-marker data set
     * comes first in the list.
     */
    private List<ILineDataSet> createLineDataSetsForEntries(Context context, List<Entry> entryList, boolean lastElement) {
        setValueTextColor(Color.WHITE);
        setDrawValues(false);

        LineDataSet dataSet = new LineDataSet(entryList, "Label1");

        dataSet.setColor(context.getResources().getColor(R.color.linkWalterWhite));
        dataSet.setValueTextColor(context.getResources().getColor(R.color.linkWalterWhite));
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawValues(false);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(1.7f);

        Drawable gradientDrawable = context.getResources().getDrawable(R.drawable.chart_gradient_fill);

        dataSet.setFillDrawable(gradientDrawable);
        dataSet.setDrawFilled(true);

        LineDataSet lineDataSetLastHour = null;

        // The marker set starts with the whole run as its entries and is narrowed below.
        if(lastElement) {
            lineDataSetLastHour = new LineDataSet(entryList, "Label2");

            lineDataSetLastHour.setColor(context.getResources().getColor(R.color.linkWalterWhite));
            lineDataSetLastHour.setValueTextColor(context.getResources().getColor(R.color.linkWalterWhite));
            lineDataSetLastHour.setDrawHorizontalHighlightIndicator(false);
            lineDataSetLastHour.setDrawVerticalHighlightIndicator(false);
            lineDataSetLastHour.setDrawValues(false);
            lineDataSetLastHour.setMode(LineDataSet.Mode.LINEAR);
            lineDataSetLastHour.setDrawCircleHole(false);
            lineDataSetLastHour.setCircleColor(Color.WHITE);
            lineDataSetLastHour.setDrawCircles(true);
            lineDataSetLastHour.setLineWidth(1.7f);
        }

        if(entryList != null) {
            dataSet.setValues(entryList);

            // With two or more entries the marker keeps only the final one; for example, run [b,
            // c] is marked at c. A one-entry run is marked at that single entry.
            if (entryList.size() > 1) {

                if (lastElement) {
                    List<Entry> lastHourEntries = new ArrayList<>();
                    lastHourEntries.add(entryList.get(entryList.size() - 1));
                    lineDataSetLastHour.setValues(lastHourEntries);
                }

            } else if (lastElement) {
                lineDataSetLastHour.setValues(entryList);
            }
        }

        List<ILineDataSet> dataSets = new ArrayList<>();

        if(lastElement) {
            dataSets.add(lineDataSetLastHour);
        }
        dataSets.add(dataSet);

        return dataSets;
    }

    /**
     * Walks the iterator to its end and returns the final run. For an empty set the first next()
     * throws NoSuchElementException, which yields null.
     */
    public List<Entry> getLastElement(Set<List<Entry>> entrySet) {
        Iterator<List<Entry>> iterator = entrySet.iterator();
        try {
            List<Entry> entries = iterator.next();
            while(iterator.hasNext()) {
                entries = iterator.next();
            }
            return entries;
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "LineChartData{" +
                "" + mDataSets.toString() +
                '}';
    }
}
