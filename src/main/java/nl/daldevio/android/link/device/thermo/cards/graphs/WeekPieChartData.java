/*
 * Builds pie data with one data set of three fixed slices, separated by gaps and coloured in three
 * white tones. Highlighting is enabled and value labels are hidden, and the set is kept in
 * mainPieSet.
 */
package nl.daldevio.android.link.device.thermo.cards.graphs;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;

public class WeekPieChartData extends PieData {
    protected PieDataSet mainPieSet;

    public WeekPieChartData(Context context, List<PieEntry> input) {
        setValueTextColor(Color.WHITE);
        setDrawValues(false);

        List<PieEntry> entries = new ArrayList<>();
        // Slices are drawn in proportion to their values: 50, 70 and 20 sum to 140, so they take
        // about 36%, 50% and 14% of the circle.
        entries.add(0, new PieEntry(50, "test1"));
        entries.add(1, new PieEntry(70, "test2"));
        entries.add(2, new PieEntry(20, "test3"));

        PieDataSet mainSet = new PieDataSet(entries, "data");
        mainSet.setSliceSpace(6f);
        // Resource ids are resolved through the context, one color per slice in entry order.
        mainSet.setColors(new int[] { R.color.white, R.color.linkWalterWhiteHalfTransparent, R.color.linkWalterWhiteVeryTransparent }, context);
        mainSet.setHighlightEnabled(true);

        mainPieSet = mainSet;
        List<IPieDataSet> sets = new ArrayList<>();
        sets.add(mainSet);
        mDataSets = sets;
        // Repeated after mDataSets is set because ChartData applies these settings only to the
        // sets it already holds.
        setValueTextColor(Color.WHITE);
        setDrawValues(false);
        notifyDataChanged();
    }
}
