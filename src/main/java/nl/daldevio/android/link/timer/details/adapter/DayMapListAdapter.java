/*
 * Shows a day-to-boolean TreeMap as a list of toggle rows, one per day in ascending key order.
 * Flipping a switch writes the new value straight back into the same map, and getSelectionValues
 * returns that map. Observer registration is a no-op, so changes to the map are never announced to
 * the list.
 */
package nl.daldevio.android.link.timer.details.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.timer.details.adapter.row.TaskDialogRowViewHolder;
import nl.daldevio.android.link.util.Utils;

public class DayMapListAdapter extends MapListAdapter {
	private static final String TAG = PresetMapListAdapter.class.getSimpleName();

	/**
	 * The constructor replaces this with the caller's map, so both sides share one instance.
	 */
	private TreeMap<LinkDayEnum, Boolean> dayRows = new TreeMap<LinkDayEnum, Boolean>();
  /**
   * Reads the day from the switch tag set in getView.
   */
  private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      LinkDayEnum day = (LinkDayEnum) buttonView.getTag();
      dayRows.put(day, isChecked);
    }
  };

	public DayMapListAdapter(TreeMap<LinkDayEnum, Boolean> dayRows) {
		this.dayRows = dayRows;
	}
	
	public int getCount() {
		return dayRows.size();
	}
	
	public Object getItem(int position) {
		// Maps a position to the key at that index in sorted order; with keys [A, B, C], position
		// 1 returns B's value. The key array is rebuilt on every call.
		return dayRows.get(dayRows.keySet().toArray()[position]);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LinkDayEnum link_day = (LinkDayEnum) dayRows.keySet().toArray()[position];
		Boolean isDaySelected = dayRows.get(link_day);
		
		if(convertView == null) {
	    LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = vi.inflate(R.layout.list_row_task_details_dialog_toggle, parent, false);
	    convertView.setTag(new TaskDialogRowViewHolder(convertView));
    }
    
    TaskDialogRowViewHolder holder = (TaskDialogRowViewHolder) convertView.getTag();
    String dayName = Utils.longDay(convertView.getContext(), link_day);
    // Upper-cases only the first character, for example "monday" becomes "Monday"; this needs a
    // non-empty name.
    dayName = Character.toString(dayName.charAt(0)).toUpperCase() + dayName.substring(1);
    holder.presetName.setText(dayName);
    // Detached first so that setChecked on a recycled row does not write this value into the map
    // under the day the row showed before.
    holder.presetSwitch.setOnCheckedChangeListener(null);
    holder.presetSwitch.setChecked(isDaySelected);
    // The tag must be set before the listener is attached, because the listener uses it to find
    // the day.
    holder.presetSwitch.setTag(link_day);
    holder.presetSwitch.setOnCheckedChangeListener(listener);
    
		return convertView;
	}
	
	// =========== listadapter interface methods =========
	
	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Observers are not kept, so notifyDataSetChanged-style refreshes never reach the list.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {}

	public void unregisterDataSetObserver(DataSetObserver observer) {}
	
	public long getItemId(int position) {
		return position;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return dayRows.size() == 0;
	}
	
	// =========== view type methods ===========
	
	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

  @Override
  public TreeMap<LinkDayEnum, Boolean> getSelectionValues() {
    return dayRows;
  }
}
