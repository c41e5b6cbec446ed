/*
 * Contract for a helper that builds and styles one kind of chart for one graph period. It inflates
 * the chart layout and view holder, styles the chart, sets axis ranges and labels from a data set
 * model, and turns that model into chart data. The type parameters bind the view holder, chart,
 * marker, model and chart data types together so that they match.
 */
package nl.daldevio.android.link.graph.base.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;

import nl.daldevio.android.link.graph.base.chart.holder.ChartViewHolder;
import nl.daldevio.android.link.graph.period.base.GraphPeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

import org.joda.time.DateTime;

public interface GraphHelper<VH extends ChartViewHolder<C, M>, C extends Chart, MV extends MarkerView, M extends DataSetModel, D extends ChartData> {

	/**
	 * Because this is an interface constant, every implementer's logging uses this tag.
	 */
	String TAG = GraphHelper.class.getSimpleName();

	GraphPeriodEnum getGraphPeriod();

	GraphPeriodHelper getGraphPeriodHelper();

	int getChartLayoutResource();

	View getChartLayout(LayoutInflater inflater, ViewGroup viewGroup);

	void setChartAppearance(Context context, C chart);

	void setChartAppearance(Context context, C chart, Float offset);

	MV getMarkerView(Context context);

	boolean isMarkerEnabled();

	void formatXAxisForDataSet(M dataSetModel, C chart, Context context);

	void formatYAxisForDataSet(M dataSetModel, C chart, Context context);

	DateTime getXAxisStartForDataSet(M dataSetModel);

	DateTime getXAxisEndForDataSet(M dataSetModel);

	D createChartDataFromModelDataSet(Context c, M dataSetModel);

	VH getGraphViewHolder(ViewGroup viewGroup);

	VH getGraphViewHolder(LayoutInflater inflater, ViewGroup viewGroup);

	void formatAxisForDataSet(M dataSetModel, C chart, Context context);
}
