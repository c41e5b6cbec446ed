/*
 * Turns a time-ordered list of readings into line chart data, starting a new segment wherever a
 * reading or its value is null so that gaps are left undrawn rather than bridged. Each segment
 * becomes a filled cubic Bezier data set, and the last segment also gets an extra data set holding
 * only its final point, drawn as a circle. Both constructors fill the inherited mDataSets and then
 * call notifyDataChanged so the chart data recomputes its bounds; the second one takes segments
 * that are already split.
 */
package nl.daldevio.android.link.device.thermo.cards.graphs;

import android.content.Context;
import android.graphics.Color;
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

public class LiveFeedLineData extends LineData {
    String TAG = LiveFeedLineData.class.getSimpleName();

    public LiveFeedLineData(Context context, List<DoubleValueEntryModel> data) {
        Log.v(TAG, "Creating TwentyFourHourLineData for " + data.size() + " data entries");
        // Insertion order is kept so that getLastElement returns the latest segment; because this
        // is a set, two segments with equal entries would collapse into one.
        Set<List<Entry>> dataSet = new LinkedHashSet<>();
        List<Entry> showEntries = new ArrayList<>();
        DoubleValueEntryModel currentEntry;
        // For example, values [1, 2, null, null, 3] give segments [1, 2] and [3]; consecutive
        // nulls add nothing because only a non-empty segment is flushed.
        for(int i = 0; i < data.size(); i++){
            currentEntry = data.get(i);
            if(currentEntry != null && currentEntry.getValue() != null){
                // X is the timestamp in milliseconds, so getTimestamp must be non-null for any
                // reading that has a value.
                showEntries.add(new Entry(currentEntry.getTimestamp().getMillis(), currentEntry.getValue().floatValue()));
                // Flushes the open segment when the final reading has a value; when the final
                // reading is null, the else branch below has already flushed it.
                if(i == data.size() - 1 && showEntries.size() > 0) {
                    Log.v(TAG, "Adding final graph with size = " + showEntries.size() + " to dataset");
                    dataSet.add(showEntries);
                }
            }
            else if(showEntries.size() > 0){
                Log.v(TAG, "Adding graph with " + showEntries.size() + " entry(s) to dataset, as a hole in the data has been found");
                dataSet.add(showEntries);
                // A fresh list is needed because the previous one now lives in the set and must
                // not receive later points.
                showEntries = new ArrayList<>();
            }
        }
        mDataSets = createGraphForData(context, dataSet);

        notifyDataChanged();
    }

    public LiveFeedLineData(Context context, Set<List<Entry>> entries) {
        mDataSets = createGraphForData(context, entries);
        notifyDataChanged();
    }

    private List<ILineDataSet> createGraphForData(Context context, Set<List<Entry>> entries) {
        List<ILineDataSet> dataSets = new ArrayList<>();
        // Compared by identity below, so only that exact list gets the marker set; an empty set
        // returns null and no segment matches.
        List<Entry> lastSet = getLastElement(entries);
        for(List<Entry> subEntry: entries){
            dataSets.addAll(createGraphForData(context, subEntry, subEntry == lastSet));
        }
        return dataSets;
    }


    private List<ILineDataSet> createGraphForData(Context context, List<Entry> entries, boolean last) {
        setValueTextColor(Color.WHITE);
        setDrawValues(false);

        LineDataSet graph1 = new LineDataSet(entries, "Label1"); // can be any string
        graph1.setColor(context.getResources().getColor(R.color.linkWalterWhite));
        graph1.setValueTextColor(context.getResources().getColor(R.color.linkWalterWhite));
        graph1.setDrawHorizontalHighlightIndicator(false);
        graph1.setDrawVerticalHighlightIndicator(false);
        graph1.setDrawValues(false);
        graph1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        graph1.setDrawCircles(false);
        graph1.setLineWidth(1.7f);


        graph1.setFillDrawable(context.getResources().getDrawable(R.drawable.chart_gradient_fill));
        graph1.setDrawFilled(true);

        LineDataSet graphTop = null;
        // graphTop stays null unless last is true, and every later use of it is guarded by the
        // same flag.
        if(last) {
            graphTop = new LineDataSet(entries, "Label2");
            graphTop.setColor(context.getResources().getColor(R.color.linkWalterWhite));
            graphTop.setValueTextColor(context.getResources().getColor(R.color.linkWalterWhite));
            graphTop.setDrawHorizontalHighlightIndicator(false);
            graphTop.setDrawVerticalHighlightIndicator(false);
            graphTop.setDrawValues(false);
            graphTop.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            graphTop.setDrawCircleHole(false);
            graphTop.setCircleColor(Color.WHITE);
            graphTop.setDrawCircles(true);
            graphTop.setLineWidth(1.7f);
        }

        if(entries != null){
            graph1.setValues(entries);
            // With several points the marker set gets only the newest one, so entries at t1..t5
            // leave a single circle at t5; a one-point segment reuses the same list.
            if(entries.size() > 1){
                if(last){
                    List<Entry> secondEntries = new ArrayList<>();
                    secondEntries.add(entries.get(entries.size() - 1));
                    graphTop.setValues(secondEntries);
                }
            }
            else {
                if(last){
                    graphTop.setValues(entries);
                }
            }
        }

        List<ILineDataSet> resultSets = new ArrayList<>();
        if(last) {
            resultSets.add(graphTop);
        }
        resultSets.add(graph1);

        return resultSets;
    }

    /**
     * Walks the iterator to its end; on an empty set the first next() throws and null is returned.
     */
    public List<Entry> getLastElement(Set<List<Entry>> dataSet) {
        Iterator iter = dataSet.iterator();
        Object lastElement = null;
        try {
            lastElement = iter.next();
            while (iter.hasNext()) {
                lastElement = iter.next();
            }

            return (List<Entry>) lastElement;
        }
        catch (NoSuchElementException e){
            return null;
        }
    }
}
