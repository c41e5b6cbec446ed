/*
 * Feeds a flat list of device task rows to row holders, telling each holder whether it is the last
 * row and whether preventive devices get the preventive description.
 */
package nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;

/**
 * Adapter for the device task list view.
 */
public class AutomationDeviceTaskAdapter  extends RecyclerView.Adapter<AutomationDeviceTaskHolder> {

    private static String TAG = "AutomationDeviceTaskAdapter";
    /**
     * Starts empty, so the adapter reports zero rows before any list is set.
     */
    private List<DeviceTaskRowModel> deviceTaskList = new ArrayList<>();
    protected Context context;
    protected boolean shouldCheckForPreventive;

    public AutomationDeviceTaskAdapter() {
    }

    @Override
    public AutomationDeviceTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AutomationDeviceTaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_automation_overview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AutomationDeviceTaskHolder holder, int position) {
        // Last-row test: with three rows, position 2 equals 3 - 1, so only that row hides its
        // divider.
        holder.update(deviceTaskList.get(position), position == getItemCount() - 1, shouldCheckForPreventive);

    }

    @Override
    public int getItemCount() {
        // Depends on the list being non-null; setDeviceTaskList keeps the given reference as is,
        // so a null list would fail here.
        return deviceTaskList.size();
    }

    public List<DeviceTaskRowModel> getDeviceTaskList() {
        return deviceTaskList;
    }

    public void setDeviceTaskList(List<DeviceTaskRowModel> deviceTaskList) {
        this.deviceTaskList = deviceTaskList;
    }

    public boolean isShouldCheckForPreventive() {
        return shouldCheckForPreventive;
    }

    public void setShouldCheckForPreventive(boolean shouldCheckForPreventive) {
        this.shouldCheckForPreventive = shouldCheckForPreventive;
    }
}
