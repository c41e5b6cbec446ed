/*
 * Shows each preset key of a TreeMap as a toggle row labelled through a fixed
 * preset-to-string-resource table, falling back to an unknown-preset string. Flipping a switch
 * writes back into the shared map that getSelectionValues returns. Observers are not stored, so
 * map changes are never announced to the list.
 */
package nl.daldevio.android.link.timer.details.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.timer.details.adapter.row.TaskDialogRowViewHolder;

/**
 * Adapter to handle the selectable presets
 */
public class PresetMapListAdapter extends MapListAdapter {
  /**
   * The constructor replaces this with the caller's map, so toggles are visible to whoever passed
   * it in.
   */
  private TreeMap<LinkPresetEnum, Boolean> presetRows = new TreeMap<LinkPresetEnum, Boolean>();
  private static final String TAG = PresetMapListAdapter.class.getSimpleName();
  private PresetDescriptionMap descriptionMap = new PresetDescriptionMap();
  /**
   * Finds which preset changed from the switch tag set in getView.
   */
  private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      LinkPresetEnum preset = (LinkPresetEnum) buttonView.getTag();
      presetRows.put(preset, isChecked);
    }
  };

  public PresetMapListAdapter(TreeMap<LinkPresetEnum, Boolean> presetRows) {
    this.presetRows = presetRows;
  }

  public int getCount() {
    return presetRows.size();
  }

  public Object getItem(int position) {
    // Positions follow the sorted key order; the key array is rebuilt on each call.
    return presetRows.get(presetRows.keySet().toArray()[position]);
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    LinkPresetEnum link_preset = (LinkPresetEnum) presetRows.keySet().toArray()[position];
    Boolean isPresetSelected = presetRows.get(link_preset);

    if(convertView == null) {
      LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = vi.inflate(R.layout.list_row_task_details_dialog_toggle, parent, false);
      convertView.setTag(new TaskDialogRowViewHolder(convertView));
    }

    TaskDialogRowViewHolder holder = (TaskDialogRowViewHolder) convertView.getTag();
    // The map yields a string resource id; a preset missing from the table shows the
    // preset_unknown text.
    holder.presetName.setText(descriptionMap.get(link_preset));
    // Detached first so restoring a recycled row's state does not write into the map entry of the
    // preset it showed before.
    holder.presetSwitch.setOnCheckedChangeListener(null);
    holder.presetSwitch.setChecked(isPresetSelected);
    // Tagged before the listener is reattached, so any later toggle reads this row's preset.
    holder.presetSwitch.setTag(link_preset);
    holder.presetSwitch.setOnCheckedChangeListener(listener);

    return convertView;
  }

  // =========== ListAdapter interface methods =========

  public boolean areAllItemsEnabled() {
    return false;
  }

  public boolean isEnabled(int position) {
    return true;
  }

  public void registerDataSetObserver(DataSetObserver observer) {}

  public void unregisterDataSetObserver(DataSetObserver observer) {}

  public long getItemId(int position) {
    return position;
  }

  public boolean hasStableIds() {
    return false;
  }

  public boolean isEmpty() {
    return presetRows.size() == 0;
  }

  @Override
  public TreeMap<LinkPresetEnum, Boolean> getSelectionValues() {
    return presetRows;
  }

  // =========== view type methods ===========

  public int getItemViewType(int position) {
    return 0;
  }

  public int getViewTypeCount() {
    return 1;
  }

  /**
   * A fixed lookup from preset to description resource whose get never returns null.
   */
  private static class PresetDescriptionMap extends HashMap<LinkPresetEnum, Integer> {
    private Integer defaultValue = R.string.preset_unknown;

    public PresetDescriptionMap() {
      put(LinkPresetEnum.home, R.string.abracadabra_task_details_preset_home_desc);
      put(LinkPresetEnum.away, R.string.abracadabra_task_details_preset_away_desc);
      put(LinkPresetEnum.holiday, R.string.abracadabra_task_details_preset_holiday_desc);
      put(LinkPresetEnum.sleep, R.string.abracadabra_task_details_preset_sleep_desc);
    }

    @Override
    public Integer get(Object k) {
      // For example, a preset other than the four put in the constructor gets defaultValue instead
      // of null.
      return containsKey(k) ? super.get(k) : defaultValue;
    }
  }
}
