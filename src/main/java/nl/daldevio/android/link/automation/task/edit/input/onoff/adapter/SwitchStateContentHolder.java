/*
 * Binds one status row: a title from SwitchStatusHelpers, a radio indicator and a divider. A tap
 * sends a broadcast through the row's context. The broadcast has action ON_OFF_INPUT_BROADCAST_KEY
 * and carries the tapped status as an extra under the same key.
 */
package nl.daldevio.android.link.automation.task.edit.input.onoff.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.onoff.OnOffInputFragment;
import nl.daldevio.android.link.device.base.switches.SwitchStatusHelpers;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceActionModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

public class SwitchStateContentHolder extends RecyclerView.ViewHolder {
	private String TAG = SwitchStateContentHolder.class.getSimpleName();
	protected TextView title;
	private View divider;
	private android.widget.RadioButton button;
	/**
	 * One intent per holder, reused; each tap overwrites the status extra before sending.
	 */
	private Intent onOffSelectionIntent = new Intent();

	public SwitchStateContentHolder(View itemView) {
		super(itemView);
		title = (TextView) itemView.findViewById(R.id.title);
		// Placeholder title until update sets one.
		title.setText(R.string.unknown);
		divider = itemView.findViewById(R.id.divider);
		button = (RadioButton) itemView.findViewById(R.id.selected_indicator);
		onOffSelectionIntent.setAction(OnOffInputFragment.ON_OFF_INPUT_BROADCAST_KEY);
	}

	public void update(final SwitchStateStatus switchStateStatus, boolean isSelected, boolean showDivider) {
		title.setText(SwitchStatusHelpers.get(switchStateStatus).getStatusDescription());
		button.setChecked(isSelected);
		divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);

		// The listener is replaced on every bind because holders are recycled, so a tap reports
		// the status last bound to this row.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "braodcasting new selection " + switchStateStatus);
				onOffSelectionIntent.putExtra(OnOffInputFragment.ON_OFF_INPUT_BROADCAST_KEY, switchStateStatus);
				view.getContext().sendBroadcast(onOffSelectionIntent);
			}
		});
	}

	/**
	 * Works like the other update, except the title is set only when deviceActionModel is null.
	 * Otherwise the row keeps the title it already has, which is the unknown placeholder if none
	 * was set before.
	 */
	public void update(final SwitchStateStatus switchStateStatus, DeviceActionModel deviceActionModel, boolean isSelected, boolean showDivider) {
		if (deviceActionModel == null) title.setText(SwitchStatusHelpers.get(switchStateStatus).getStatusDescription());
		button.setChecked(isSelected);
		divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "braodcasting new selection " + switchStateStatus);
				onOffSelectionIntent.putExtra(OnOffInputFragment.ON_OFF_INPUT_BROADCAST_KEY, switchStateStatus);
				view.getContext().sendBroadcast(onOffSelectionIntent);
			}
		});
	}
}
