/*
 * Binds one preset overview row: a title and icon from the preset's PresetHelper, the configured
 * count through a formatted string, and a divider hidden on the last row. Each update overload
 * skips all work when its inputs match the values it last recorded. The first overload sends a
 * local broadcast with action and extra key presetSelected on tap. The second takes the click
 * listener from the caller and tags the row with its preset.
 */
package nl.daldevio.android.link.automation.task.overview.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelper;
import nl.daldevio.android.link.preset.base.PresetHelpers;

public class AutomationOverviewPresetCountHolder extends RecyclerView.ViewHolder {

	private TextView title, count;
	private ImageView icon;
	private View divider;
	private String TAG = AutomationOverviewPresetCountHolder.class.getSimpleName();
	private Intent localIntent;
	private Intent appWideIntent;

	/**
	 * Last bound values, compared by update to skip rebinding; they start as unknown, 0 and false.
	 */
	private LinkPresetEnum preset = LinkPresetEnum.unknown;
	private int devicesConfigured;
	private boolean last;

	public AutomationOverviewPresetCountHolder(View itemView) {
		super(itemView);
		title = (TextView) itemView.findViewById(R.id.presetDescriptionLabel);
		count = (TextView) itemView.findViewById(R.id.automationEnabledCount);
		icon = (ImageView) itemView.findViewById(R.id.presetIcon);
		divider = itemView.findViewById(R.id.divider);
		// last is still false here, so a new row always shows its divider.
		divider.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

		localIntent = new Intent();
		localIntent.setAction("presetSelected");
	}

	public void update(final LinkPresetEnum preset, final Integer devicesConfigured, boolean last) {
		Log.d(TAG, "current tag " + this.preset + " new tag = " + preset + " with value " + devicesConfigured);
		// Example: binding preset A with 3 after A with 3 on a non-last row does nothing, while A
		// with 4 rebinds. A null preset or count leaves the row unchanged.
		if (preset != null && devicesConfigured != null && (preset != this.preset || this.devicesConfigured != devicesConfigured || this.last != last)) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					localIntent.putExtra("presetSelected", preset);
					LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(localIntent);
					Log.d(TAG, "intent for preset " + preset);
				}
			});

			PresetHelper helper = PresetHelpers.get(preset);
			title.setText(helper.getPresetTitleResource());
			// The count fills the format argument of automation_overview_configured.
			count.setText(itemView.getResources().getString(R.string.automation_overview_configured, devicesConfigured));
			icon.setImageResource(helper.getPresetIconResource());
			itemView.invalidate();
			divider.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

			this.preset = preset;
			this.devicesConfigured = devicesConfigured;
			this.last = last;
		}
	}

	public void update(final LinkPresetEnum preset, final int devicesConfigured, boolean last, View.OnClickListener listener) {
		// Only preset and last are compared, so a changed count alone does not update the text.
		// The count is also not recorded in devicesConfigured.
		if (preset != null && (preset != this.preset || this.last != last)) {
			itemView.setTag(preset);
			itemView.setOnClickListener(listener);

			PresetHelper helper = PresetHelpers.get(preset);
			title.setText(helper.getPresetTitleResource());
			count.setText(itemView.getResources().getString(R.string.automation_overview_configured, devicesConfigured));
			icon.setImageResource(helper.getPresetIconResource());
			itemView.invalidate();
			divider.setVisibility(last ? View.INVISIBLE : View.VISIBLE);

			this.preset = preset;
			this.last = last;
		}
	}
}
