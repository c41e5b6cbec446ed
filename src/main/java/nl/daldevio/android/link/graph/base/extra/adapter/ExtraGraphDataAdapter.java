/*
 * RecyclerView adapter that shows one row for each entry of a sorted map from value type to
 * number. Each row's label and number format come from the DataValueTypeHelper looked up for that
 * row's type, and setData swaps in a whole new map and redraws every row.
 */
package nl.daldevio.android.link.graph.base.extra.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.graph.base.extra.ExtraGraphDataValueHolder;
import nl.daldevio.android.link.graph.base.valuetype.DataValueTypeHelper;
import nl.daldevio.android.link.graph.base.valuetype.DataValueTypeHelpers;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

public class ExtraGraphDataAdapter extends RecyclerView.Adapter<ExtraGraphDataValueHolder> {

	private static String TAG = ExtraGraphDataAdapter.class.getSimpleName();
	private TreeMap<DataSetValueType, Double> data = new TreeMap<>();

	@Override
	public ExtraGraphDataValueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View graphExtraValueBox = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.graph_value_box, parent, false);

		return new ExtraGraphDataValueHolder(graphExtraValueBox);
	}

	@Override
	public void onBindViewHolder(ExtraGraphDataValueHolder holder, int position) {

		// Position indexes the map's keys in sorted order, so position 0 is the smallest key; the
		// key array is rebuilt on each bind.
		DataSetValueType type = (DataSetValueType) data.keySet().toArray()[position];
		DataValueTypeHelper dvth = DataValueTypeHelpers.get(type);

		Log.d(TAG, type.toString());
		Log.d(TAG, dvth.toString());

		// The label string is read through the application instance, not through the holder's
		// context.
		holder.updateView(App.getInstance().getString(dvth.getExtraDataLabelResource()), dvth.getFormatter(true),
				data.get(type));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public TreeMap<DataSetValueType, Double> getData() {
		return data;
	}

	/**
	 * The map is kept by reference; changes made later through getData show only after the caller
	 * triggers a notify.
	 */
	public void setData(TreeMap<DataSetValueType, Double> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
