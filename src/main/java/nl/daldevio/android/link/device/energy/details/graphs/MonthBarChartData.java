/*
 * Wraps the given bar entries in one bar data set drawn in white, with value labels hidden. It
 * stores that set as the chart's only data set and then recalculates the chart bounds.
 */
package nl.daldevio.android.link.device.energy.details.graphs;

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

	public MonthBarChartData(Context context, List<BarEntry> entries) {
		super();
		setValueTextColor(Color.WHITE);
		setDrawValues(false);

		BarDataSet barDataSet = new BarDataSet(entries, "data");

		// setColors with a Context treats the ints as color resource ids and resolves them through
		// the context, so R.color.white becomes an actual color value.
		barDataSet.setColors(new int[]{R.color.white}, context);

		mainPieSet = barDataSet;

		List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(mainPieSet);

		// mDataSets is assigned directly instead of through addDataSet, so the notifyDataChanged
		// call below is what recomputes the axis minimum and maximum.
		mDataSets = dataSets;
		// ChartData's value setters apply to the data sets currently held, so they are repeated
		// here once the bar set is in place.
		setValueTextColor(Color.WHITE);
		setDrawValues(false);

		notifyDataChanged();
	}
}
