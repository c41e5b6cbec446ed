/*
 * Turns a timeline of nullable readings into line chart data. A null entry or a null value ends
 * the current run, so each gap splits the series into separate filled cubic lines instead of being
 * bridged. Runs are kept in timeline order, and the last run also gets a second data set that
 * draws a circle on its final point. Both constructors pass a set of runs to createGraphForData,
 * which builds the data sets for each run and stores them in mDataSets before notifyDataChanged
 * recalculates the bounds.
 */
package nl.daldevio.android.link.device.energy.details.graphs;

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

public class TwentyFourHourLineData extends LineData
{
    String TAG = TwentyFourHourLineData.class.getSimpleName();

    public TwentyFourHourLineData(Context context, List<DoubleValueEntryModel> entries)
    {
        Log.v(TAG, "Creating TwentyFourHourLineData for " + entries.size() + " data entries");

        // A LinkedHashSet keeps the runs in timeline order, and getLastElement relies on that
        // order to pick the run that gets the end marker.
        Set<List<Entry>> dataEntries = new LinkedHashSet<>();
        List<Entry> currentGraphData = new ArrayList<>();

        for(int i = 0; i < entries.size(); i++)
        {
            DoubleValueEntryModel entry = entries.get(i);

            // Example: values 1, 2, null, 3 give the runs [1, 2] and [3]. A leading null or
            // several nulls in a row add nothing, because an empty run is never stored.
            if(entry == null || entry.getValue() == null)
            {
                if(currentGraphData.size() > 0)
                {
                    Log.v(TAG, "Adding graph with " + currentGraphData.size() + " entry(s) to dataset, as a hole in the data has been found");
                    dataEntries.add(currentGraphData);
                    currentGraphData = new ArrayList<>();
                }
            }
            else
            {
                // The x value is the timestamp in milliseconds, so the x axis of the chart is time
                // and not the entry index.
                Entry e = new Entry(entry.getTimestamp().getMillis(), entry.getValue().floatValue());

                currentGraphData.add(e);

                // The final run is stored here only when the last entry has a value; when the last
                // entry is null, the gap branch above has already stored that run.
                if(i == (entries.size() - 1) && currentGraphData.size() > 0)
                {
                    Log.v(TAG, "Adding final graph with size = " + currentGraphData.size() + " to dataset");
                    dataEntries.add(currentGraphData);
                }
            }
        }

        mDataSets = createGraphForData(context, dataEntries);

        notifyDataChanged();
    }

    /**
     * Takes runs that are already split and skips the gap detection done by the other constructor.
     */
    public TwentyFourHourLineData(Context context, Set<List<Entry>> entries)
    {
        mDataSets = createGraphForData(context, entries);

        notifyDataChanged();
    }

    private List<ILineDataSet> createGraphForData(Context context, Set<List<Entry>> graphData)
    {
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        List<Entry> lastElement = getLastElement(graphData);

        for(List<Entry> data: graphData)
        {
            // Runs are compared by identity, so only the run object returned by getLastElement is
            // built with circles.
            dataSets.addAll(createGraphForData(context, data, data == lastElement));
        }

        return dataSets;
    }

    private List<ILineDataSet> createGraphForData(Context context, List<Entry> mainLineEntries, boolean showCircles)
    {
        setValueTextColor(Color.WHITE);
        setDrawValues(false);

        LineDataSet lineDataSet = new LineDataSet(mainLineEntries, "Label1");

        lineDataSet.setColor(context.getResources().getColor(R.color.linkWalterWhite));
        lineDataSet.setValueTextColor(context.getResources().getColor(R.color.linkWalterWhite));
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setDrawVerticalHighlightIndicator(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(1.7f);
        lineDataSet.setFillDrawable(context.getResources().getDrawable(R.drawable.chart_gradient_fill));
        lineDataSet.setDrawFilled(true);

        LineDataSet circleSet = null;

        if(showCircles)
        {
            circleSet = new LineDataSet(mainLineEntries, "Label2");

            circleSet.setColor(context.getResources().getColor(R.color.linkWalterWhite));
            circleSet.setValueTextColor(context.getResources().getColor(R.color.linkWalterWhite));
            circleSet.setDrawHorizontalHighlightIndicator(false);
            circleSet.setDrawVerticalHighlightIndicator(false);
            circleSet.setDrawValues(false);
            circleSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            circleSet.setDrawCircleHole(false);
            circleSet.setCircleColor(Color.WHITE);
            circleSet.setDrawCircles(true);
            circleSet.setLineWidth(1.7f);
        }

        if(mainLineEntries != null)
        {
            lineDataSet.setValues(mainLineEntries);

            // With two or more points, the circle set is narrowed to just the last entry, which
            // gives one dot at the end of the line. A run with a single point keeps its one entry
            // as the dot.
            if(mainLineEntries.size() > 1)
            {
                if(showCircles)
                {
                    List<Entry> entry = new ArrayList<Entry>();
                    entry.add(mainLineEntries.get(mainLineEntries.size() - 1));
                    circleSet.setValues(entry);
                }
            }
            else
            {
                if(showCircles)
                {
                    circleSet.setValues(mainLineEntries);
                }
            }
        }

        // For the last run, the returned list holds the circle set first and then the filled line.
        // Every other run yields only the line.
        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        if(showCircles)
        {
            dataSets.add(circleSet);
        }

        dataSets.add(lineDataSet);

        return dataSets;
    }

    /**
     * Walks the whole iterator to reach the last run. On an empty set the first next() throws, and
     * that is turned into null, so no run gets circles.
     */
    public List<Entry> getLastElement(final Set<List<Entry>> c)
    {
        final Iterator<List<Entry>> itr = c.iterator();
        List<Entry> lastElement = null;

		try
		{
			lastElement = itr.next();

			while(itr.hasNext())
			{
				lastElement = itr.next();
			}

		}
		catch(NoSuchElementException e)
		{
			lastElement = null;
		}

		return lastElement;
	}

}
