/*
 * Binds each entry of a day-to-boolean TreeMap to a RecyclerView row. The entry at each position
 * is paired with the label at the same index of dayList, so dayList must follow the map's key
 * order and be at least as long. Check changes go only to the caller's listener through the view
 * holder; this adapter never writes to the map itself.
 */
package nl.daldevio.android.link.timer.details.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;

/**
 * Adapter to display the list of checkboxes so you can pick days of the week
 */
public class DaySelectorAdapter extends RecyclerView.Adapter<DaySelectorViewHolder> {
  private TreeMap<LinkDayEnum, Boolean> selectedDayMap = new TreeMap<LinkDayEnum, Boolean>();
  private List<String> dayList = new ArrayList<String>();
  private CompoundButton.OnCheckedChangeListener checkBoxListener;

  public DaySelectorAdapter(TreeMap<LinkDayEnum, Boolean> selectedDayMap, List<String> dayList, CompoundButton.OnCheckedChangeListener checkBoxListener) {
    super();
    this.selectedDayMap = selectedDayMap;
    this.dayList = dayList;

    this.checkBoxListener = checkBoxListener;
  }

  @Override
  public DaySelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_column_day_selector, parent, false);
    return new DaySelectorViewHolder(v);
  }

  @Override
  public void onBindViewHolder(DaySelectorViewHolder holder, int position) {

    // Takes the key at this index in the map's ascending order.
    LinkDayEnum dayEnum = (LinkDayEnum) selectedDayMap.keySet().toArray()[position];
    Boolean dayEnabled = selectedDayMap.get(dayEnum);

    holder.update(dayEnum, dayList.get(position), dayEnabled, checkBoxListener);
  }

  @Override
  public int getItemCount() {
    // A null map yields zero rows.
    return selectedDayMap != null ? selectedDayMap.size() : 0;
  }

  public void setSelectedDayMap(TreeMap<LinkDayEnum, Boolean> selectedDayMap) {
    // No notify call is made here, so bound rows keep their old values until the adapter is told
    // to refresh.
    this.selectedDayMap = selectedDayMap;
  }
}
