/*
 * Lists every SwitchStateStatus value as one selectable row, in enum order, and marks the row
 * equal to the selected status. Rows are bound by SwitchStateContentHolder, which reports taps by
 * broadcast; the adapter itself only keeps the selection.
 */
package nl.daldevio.android.link.automation.task.edit.input.onoff.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.adapter.DeviceActionSheetOptionAdapter;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

public class SwitchStateAdapter<T extends SwitchStateContentHolder> extends RecyclerView.Adapter<T> {

	private static final String TAG = DeviceActionSheetOptionAdapter.class.getSimpleName();
	private Context context;

	private boolean showShowLastDivider;

	private SwitchStateStatus selected = SwitchStateStatus.Unknown;

	public SwitchStateAdapter(SwitchStateStatus selectedStatus) {
		selected = selectedStatus;
	}

	@Override
	public T onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_on_off_select, parent, false);
		// Always builds a SwitchStateContentHolder and casts it to T.
		return (T) new SwitchStateContentHolder(root);
	}

	@Override
	public void onBindViewHolder(T holder, int position) {
		// Position maps straight to the enum ordinal, so row 0 is the first declared status.
		SwitchStateStatus switchStateStatus = SwitchStateStatus.values()[position];
		boolean isSelected = selected == switchStateStatus;
		// The divider shows on every row but the last. The last row gets one only when
		// showShowLastDivider is set.
		boolean isDividerVisible = !(position == getItemCount() - 1) || showShowLastDivider;
		holder.update(switchStateStatus, isSelected, isDividerVisible);
	}

	@Override
	public int getItemCount() {
		return SwitchStateStatus.values().length;
	}

	public SwitchStateStatus getSelected() {
		return selected;
	}

	/**
	 * Only stores the value; rows show it after the caller asks the adapter to rebind.
	 */
	public void setSelected(SwitchStateStatus selected) {
		this.selected = selected;
	}

	public boolean isShowShowLastDivider() {
		return showShowLastDivider;
	}

	public void setShowShowLastDivider(boolean showShowLastDivider) {
		this.showShowLastDivider = showShowLastDivider;
	}
}
