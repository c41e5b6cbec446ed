/*
 * Wraps the given entries in a single bar data set colored with the white color resource, installs
 * it by replacing the inherited data set list, then hides value labels and recomputes the data
 * bounds.
 */
package nl.daldevio.android.link.device.thermo.details.graphs;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;

public class MonthBarChartData extends BarData {

    protected BarDataSet mainPieSet;

    public MonthBarChartData(Context context, List<BarEntry> entryList) {
        super();
        setValueTextColor(Color.WHITE);
        setDrawValues(false);

        final BarDataSet dataSet = new BarDataSet(entryList, "data");
        final int[] colors = { R.color.white };
        dataSet.setColors(colors, context);

        mainPieSet = dataSet;

        final List<IBarDataSet> datasetsList = new ArrayList<IBarDataSet>();
        datasetsList.add(dataSet);
        this.mDataSets = datasetsList;
        setValueTextColor(Color.WHITE);
        setDrawValues(false);
        // Needed because the data set list was assigned directly, so the min and max values the
        // chart scales by have not yet been computed.
        notifyDataChanged();
    }
}
