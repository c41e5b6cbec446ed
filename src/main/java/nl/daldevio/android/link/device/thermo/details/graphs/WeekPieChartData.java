/*
 * Builds pie chart data with one three-slice data set. The slices are separated by gaps and
 * colored from three color resources in slice order, with highlighting on and value labels hidden.
 * The set is installed by replacing the inherited data set list, and the bounds are then
 * recomputed.
 */
package nl.daldevio.android.link.device.thermo.details.graphs;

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

    public WeekPieChartData(Context context, List<PieEntry> entryList) {
        super();
        setValueTextColor(Color.WHITE);
        setDrawValues(false);

        final List<PieEntry> testList = new ArrayList<PieEntry>();

        testList.add(0, new PieEntry(50, "test1"));
        testList.add(1, new PieEntry(70, "test2"));
        testList.add(2, new PieEntry(20, "test3"));

        final PieDataSet dataSet = new PieDataSet(testList, "data");
        dataSet.setSliceSpace(6);
        final int[] colors = { R.color.white, R.color.linkWalterWhiteHalfTransparent, R.color.linkWalterWhiteVeryTransparent };
        // setColors with a Context treats each int as a color resource id and resolves it, so the
        // first slice gets white and the next two the transparent variants, in list order.
        dataSet.setColors(colors, context);
        dataSet.setHighlightEnabled(true);

        mainPieSet = dataSet;

        final List<IPieDataSet> datasetsList = new ArrayList<IPieDataSet>();
        datasetsList.add(dataSet);
        this.mDataSets = datasetsList;
        setValueTextColor(Color.WHITE);
        setDrawValues(false);
        notifyDataChanged();
    }
}
