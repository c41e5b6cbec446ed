/*
 * Wraps the given bar entries, used as they are, in one white data set with value labels turned
 * off, and keeps that set in mainPieSet.
 */
package nl.daldevio.android.link.device.thermo.cards.graphs;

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

    public MonthBarChartData(Context context, List<BarEntry> input) {
        setValueTextColor(Color.WHITE);
        setDrawValues(false);

        List<BarEntry> entries = input;
        BarDataSet mainSet = new BarDataSet(entries, "data");
        // This overload treats the ints as color resource ids and resolves them through the
        // context, so R.color.white is not itself a color value.
        mainSet.setColors(new int[] { R.color.white }, context);

        mainPieSet = mainSet;
        List<IBarDataSet> sets = new ArrayList<>();
        sets.add(mainSet);
        mDataSets = sets;
        // ChartData applies these settings only to the sets already in mDataSets, so the calls
        // after the assignment are the ones that reach mainSet.
        setValueTextColor(Color.WHITE);
        setDrawValues(false);
        notifyDataChanged();
    }
}
