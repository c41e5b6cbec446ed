/*
 * Shows the alarm-delay choices as rows in a RecyclerView and marks one of them as checked. Each
 * row is inflated from a layout and then filled by HomeAlarmDelayViewHolder.update with its delay,
 * its checked state, the shared click listener and whether it is the last row. Callers read and
 * replace the chosen delay through getSelected and setSelected, and setSelected does not refresh
 * the rows by itself.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;

public class HomeAlarmDelayAdapter extends RecyclerView.Adapter<HomeAlarmDelayViewHolder> {

	private Context context;
	private View.OnClickListener listener;
	private Integer selected = 30;
	/**
	 * Field initializers run before the constructor body, so the fourth entry is always 30 here,
	 * whatever value the constructor later stores in selected.
	 */
	private List<Integer> values = Arrays.asList(0, 10, 20, selected, 40, 50, 60);

	public HomeAlarmDelayAdapter(Integer selected, Context context, View.OnClickListener listener) {
		this.selected = selected;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public HomeAlarmDelayViewHolder onCreateViewHolder(ViewGroup viewParent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_row_inform_delay, viewParent, false);
		return new HomeAlarmDelayViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HomeAlarmDelayViewHolder viewHolder, int position) {
		// With selected 45, no entry matches, so only the 30 row is checked; with selected 20,
		// only the 20 row is checked. Position 6 of the 7 rows passes true as the last flag, which
		// hides its divider.
		int inform = values.get(position);
		// 30 is checked by default when the selected value is not one of the options
		viewHolder.update(inform, selected.equals(inform) ||
				(inform == 30 && !values.contains(selected)), listener, (position == getItemCount() - 1));
	}

	@Override
	public int getItemCount() {
		return values.size();
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
