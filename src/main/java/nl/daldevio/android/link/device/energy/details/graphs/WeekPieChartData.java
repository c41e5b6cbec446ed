/*
 * Builds pie data from one data set of three fixed slices, valued 50, 70 and 20. The slices are
 * separated by gaps, drawn in three shades of white, and shown without value labels.
 */
package nl.daldevio.android.link.device.energy.details.graphs;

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

	public WeekPieChartData(Context context, List<PieEntry> list) {
		super();
		setValueTextColor(Color.WHITE);
		setDrawValues(false);

		//mocked data, the passed entries are not used
		List<PieEntry> entries = new ArrayList<PieEntry>();

		PieEntry p = new PieEntry(50f, "test1");
		entries.add(0, p);

		p = new PieEntry(70f, "test2");
		entries.add(1, p);

		p = new PieEntry(20f, "test3");
		entries.add(2, p);


		PieDataSet dataSet = new PieDataSet(entries, "data");
		dataSet.setSliceSpace(6f);

		// The three color resource ids are resolved through the context and applied to the slices
		// in order, one color per slice.
		dataSet.setColors(new int[]{R.color.white, R.color.linkWalterWhiteHalfTransparent, R.color.linkWalterWhiteVeryTransparent}, context);

		dataSet.setHighlightEnabled(true);

		mainPieSet = dataSet;

		List<IPieDataSet> dataSets = new ArrayList<IPieDataSet>();
		dataSets.add(mainPieSet);

		// The data set list is assigned directly, so the value styling is applied again and
		// notifyDataChanged recomputes the totals and bounds from the three slices.
		mDataSets = dataSets;
		setValueTextColor(Color.WHITE);
		setDrawValues(false);

		notifyDataChanged();
	}

}
