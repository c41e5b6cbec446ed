/*
 * RecyclerView adapter that shows one row per device action, inflating the overview list item and
 * handing each row model to a DeviceActionTaskHolder. The list is held by reference and can be
 * replaced as a whole through its setter.
 */
package nl.daldevio.android.link.automation.action.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;

public class DeviceActionTaskAdapter extends RecyclerView.Adapter< DeviceActionTaskHolder > {
	private static String TAG = "DeviceActionTaskAdapter";
	private List< DeviceActionRowModel > deviceTaskList = new ArrayList<>();

	protected Context context;
	protected boolean shouldCheckForPreventive;

	@Override
	public DeviceActionTaskHolder onCreateViewHolder( ViewGroup viewGroup, int viewType ) {
		final View item = LayoutInflater.from( viewGroup.getContext()).inflate( R.layout.list_automation_overview_item, viewGroup , false );
		return new DeviceActionTaskHolder( item );
	}

	@Override
	public void onBindViewHolder( DeviceActionTaskHolder presetHolder, int position ) {
		// Passes whether this is the final row so the holder can hide its divider; with three rows
		// only position 2 gets true.
		presetHolder.update( deviceTaskList.get(position), position == getItemCount() - 1 );
	}

	@Override
	public int getItemCount() {
		return deviceTaskList.size();
	}

	public List<DeviceActionRowModel> getDeviceTaskList() {
		return deviceTaskList;
	}

	public void setDeviceTaskList(List<DeviceActionRowModel> deviceTaskList) {
		// Stores the caller's own list, not a copy; the RecyclerView only redraws after the caller
		// notifies the adapter.
		this.deviceTaskList = deviceTaskList;
	}

	public boolean isShouldCheckForPreventive() {
		return shouldCheckForPreventive;
	}

	public void setShouldCheckForPreventive(boolean shouldCheckForPreventive) {
		this.shouldCheckForPreventive = shouldCheckForPreventive;
	}
}
