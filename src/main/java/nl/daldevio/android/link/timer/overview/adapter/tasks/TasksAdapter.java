/*
 * Lists timer tasks followed by one extra trailing row for creating a new task, so the item count
 * is the list size plus one. The view type chosen for each position decides which layout and
 * holder are inflated. Only task rows are bound to a timer.
 */
package nl.daldevio.android.link.timer.overview.adapter.tasks;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

public class TasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = TasksAdapter.class.getSimpleName();
	/**
	 * onCreateViewHolder treats any type other than VIEW_ITEM_TASK as the new-task row.
	 */
	private final int VIEW_ITEM_TASK = -1;
	private final int VIEW_ITEM_NEW_TASK = -3;
	private List<TimerTaskModel> timers = new ArrayList<>();
	private Context context;

	public TasksAdapter(List<TimerTaskModel> timers, Context context) {
		this.timers = timers;
		this.context = context;
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == VIEW_ITEM_TASK) {
			return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.list_timer_task_row, parent, false));
		}

		return new NewTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.list_create_task_row, parent, false));
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Log.d(TAG, "items = " + getItemCount());

		// The last position has no timer behind it, so only task positions index into the list.
		if (getItemViewType(position) == VIEW_ITEM_TASK) {
			((TaskViewHolder) holder).update(timers.get(position));
		}
	}

	@Override public int getItemViewType(int position) {
		// With 3 timers the count is 4, so positions 0 to 2 are tasks and position 3 is the
		// new-task row. With an empty list, position 0 is the new-task row.
		if (position == getItemCount()-1) {
			return VIEW_ITEM_NEW_TASK;

		} else {
			return VIEW_ITEM_TASK;
		}
	}

	@Override public int getItemCount() {
		return timers.size() + 1;
	}


	public List<TimerTaskModel> getTimers() {
		return timers;
	}

	/**
	 * Only replaces the list reference, and the caller must call notifyDataSetChanged afterwards,
	 * as updateView does.
	 */
	public void setTimers(List<TimerTaskModel> timers) {
		this.timers = timers;
	}

	private boolean allowAddAbracadabra() {
		return true;
	}
}
