/*
 * Base GraphHelper that gives every chart the same styling, an optional value marker and an x axis
 * running from a data set's first to last timestamp. Subclasses supply the period, layout, y axis,
 * chart data and view holder. setChartAppearance reads isMarkerEnabled and getMarkerView, and
 * formatXAxisForDataSet reads the start and end getters and the period helper's label formatter,
 * so overriding any of those changes what these two methods do.
 */
package nl.daldevio.android.link.graph.base.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

import java.text.DecimalFormat;
import java.text.Format;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.chart.holder.ChartViewHolder;
import nl.daldevio.android.link.graph.base.chart.marker.BaseMarkerView;
import nl.daldevio.android.link.graph.period.base.GraphPeriodHelper;
import nl.daldevio.android.link.graph.period.base.GraphPeriodHelpers;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;

import org.joda.time.DateTime;

public abstract class BaseGraphHelper<VH extends ChartViewHolder<C, M>, C extends Chart, M extends DataSetModel, D extends ChartData>
		implements GraphHelper<VH, C, BaseMarkerView, M, D> {

	@Override
	public GraphPeriodHelper getGraphPeriodHelper() {
		return GraphPeriodHelpers.get(getGraphPeriod());
	}

	@Override
	public int getChartLayoutResource() {
		// -1 is not a resource id, so getChartLayout works only where a subclass overrides this.
		return -1;
	}

	@Override
	public View getChartLayout(LayoutInflater inflater, ViewGroup viewGroup) {
		return inflater.inflate(getChartLayoutResource(), viewGroup, false);
	}

	@Override
	public void setChartAppearance(Context context, C chart) {
		// The offset argument is not read by this implementation, so both overloads style the
		// chart the same way.
		setChartAppearance(context, chart, null);
	}

	@Override
	public void setChartAppearance(Context context, C chart, Float offset) {

		Description description = new Description();
		// An empty description text stops the chart from drawing its description label.
		description.setText("");
		chart.setDescription(description);

		// isMarkerEnabled returns false here, so a subclass has to override it to get a marker.
		if (isMarkerEnabled()) {
			chart.setMarker(getMarkerView(context));
			chart.setDrawMarkers(true);
		}

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(8f);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setDrawAxisLine(false);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(true);
	}

	@Override
	public boolean isMarkerEnabled() {
		return false;
	}

	@Override
	public void formatXAxisForDataSet(M dataSetModel, C chart, Context context) {

		GraphPeriodHelper graphPeriodHelper = getGraphPeriodHelper();
		XAxis xAxis = chart.getXAxis();
		DateTime axisStart = getXAxisStartForDataSet(dataSetModel);
		DateTime axisEnd = getXAxisEndForDataSet(dataSetModel);

		// Timestamps are passed as float epoch milliseconds and get rounded; for present-day times
		// neighbouring floats lie 131072 ms apart. A missing start or end sets that bound to 0.
		xAxis.setAxisMinimum(axisStart != null ? axisStart.getMillis() : 0f);
		xAxis.setAxisMaximum(axisEnd != null ? axisEnd.getMillis() : 0f);

		// TAG is the constant inherited from GraphHelper.
		Log.d(TAG, "setting start " + axisStart);
		Log.d(TAG, "setting end " + axisEnd);

		xAxis.setValueFormatter(graphPeriodHelper.getTimeAxisFormatter(context));
	}

	@Override
	public DateTime getXAxisStartForDataSet(M dataSetModel) {

		Log.d(TAG, "getting start for  " + dataSetModel);

		if (dataSetModel != null && dataSetModel.getFirst() != null) {
			return dataSetModel.getFirst().getTimestamp();
		}
		return null;
	}

	@Override
	public DateTime getXAxisEndForDataSet(M dataSetModel) {

		Log.d(TAG, "getting end for  " + dataSetModel);

		if (dataSetModel != null && dataSetModel.getLast() != null) {
			return dataSetModel.getLast().getTimestamp();
		}
		return null;
	}

	@Override
	public BaseMarkerView getMarkerView(Context context) {

		// The marker shows one decimal, so 3.14 is shown as "3.1".
		Format f = new DecimalFormat("0.0");
		return new BaseMarkerView(context, R.layout.graph_marker_view, f);
	}
}
