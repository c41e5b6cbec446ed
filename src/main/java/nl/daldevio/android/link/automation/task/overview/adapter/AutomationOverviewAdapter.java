/*
 * Shows one row per preset in the inherited presets array. Each row carries the number of
 * configured automations for its preset, taken from overviewMap.
 */
package nl.daldevio.android.link.automation.task.overview.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.adapter.PresetAdapter;

public class AutomationOverviewAdapter extends PresetAdapter<AutomationOverviewPresetCountHolder> {

	private static String TAG = AutomationOverviewAdapter.class.getSimpleName();
	/**
	 * Starts empty, so until a map is set every row shows a count of zero.
	 */
	private TreeMap<LinkPresetEnum, Integer> overviewMap = new TreeMap<>();

	public AutomationOverviewAdapter() { }

	public AutomationOverviewAdapter(TreeMap<LinkPresetEnum, Integer> overviewMap) {
		// Keeps the caller's map reference, so later changes to that map show up on the next bind.
		this.overviewMap = overviewMap;
	}

	@Override
	public AutomationOverviewPresetCountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new AutomationOverviewPresetCountHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_automation_overview_item, parent, false));
	}

	@Override
	public void onBindViewHolder(AutomationOverviewPresetCountHolder holder, int position) {
		// The log reads the map without a default, so a preset missing from the map logs as null
		// while its row shows 0.
		Log.d(TAG, "updating for " + presets[position] + " with " + overviewMap.get(presets[position]));
		// Null presets are skipped. A preset missing from the map passes a count of zero, so the
		// holder always updates. The last array position is flagged as last.
		if (presets[position] != null)
			holder.update(presets[position], overviewMap.get(presets[position]) != null ? overviewMap.get(presets[position]) : Integer.valueOf(0), position == presets.length - 1);
	}

	public TreeMap<LinkPresetEnum, Integer> getOverviewMap() {
		return overviewMap;
	}

	public void setOverviewMap(TreeMap<LinkPresetEnum, Integer> overviewMap) {
		// Replacing the map does not rebind rows; the caller must notify the adapter.
		this.overviewMap = overviewMap;
	}
}
