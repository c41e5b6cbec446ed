/*
 * Binds the presets array held by the PresetAdapter base to rows that show each preset with its
 * DeviceTaskRowModel, looked up in a map keyed by preset. Rows are inflated from the automation
 * overview item layout. The map can be replaced through the setter before the caller triggers a
 * rebind.
 */
package nl.daldevio.android.link.timer.overview.adapter.automation;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.adapter.PresetAdapter;

public class AutomationOverviewAdapter extends PresetAdapter<AutomationOverviewPresetHolder> {

	private static String TAG = "AutomationOverviewAdapter";

	/**
	 * Starts empty, so a preset with no entry binds to a null model.
	 */
	private TreeMap<LinkPresetEnum, DeviceTaskRowModel> overviewMap = new TreeMap<>();

	public AutomationOverviewAdapter() {
		super();
	}

	public AutomationOverviewAdapter(TreeMap<LinkPresetEnum, DeviceTaskRowModel> overviewMap) {
		this.overviewMap = overviewMap;
	}

	@Override public AutomationOverviewPresetHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new AutomationOverviewPresetHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_automation_overview_item, parent, false));
	}

	@Override public void onBindViewHolder(AutomationOverviewPresetHolder holder, int position)
	{
		Log.d(TAG, "updating for " + presets[position] + " with " + (presets[position] != null ? overviewMap.get(presets[position]) : null));

		// Null preset slots are skipped, so such a holder keeps whatever it showed last.
		if(presets[position] != null) {
			// The last flag is true only for the final array slot, for example position 4 of 5
			// presets, and the holder uses it to hide the divider.
			holder.update(presets[position], overviewMap.get(presets[position]), position == presets.length - 1);
		}
	}

	public TreeMap<LinkPresetEnum, DeviceTaskRowModel> getOverviewMap() {
		return overviewMap;
	}

	public void setOverviewMap(TreeMap<LinkPresetEnum, DeviceTaskRowModel> overviewMap) {
		this.overviewMap = overviewMap;
	}
}
