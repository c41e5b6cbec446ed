/*
 * Feeds a RecyclerView with one toggle row per device. Each row is inflated from the icon/toggle
 * layout and filled by the view holder's update, which is also told whether to draw a divider. A
 * new list can be swapped in with setDevices, but the caller must then notify the adapter itself.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmlights.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class HomeAlarmLightsDeviceAdapter extends RecyclerView.Adapter<HomeAlarmLightsDeviceViewHolder> {

    private List<DeviceModel> devices;

    public HomeAlarmLightsDeviceAdapter(List<DeviceModel> devices) {
        this.devices = devices;
    }

    @Override
    public HomeAlarmLightsDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeAlarmLightsDeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_icon_toggle, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeAlarmLightsDeviceViewHolder holder, int position) {
        // The divider flag is false only for the last position, so with 3 devices rows 0 and 1
        // show a divider and row 2 does not.
        holder.update(devices.get(position), position != devices.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return devices != null ? devices.size() : 0;
    }

    public List<DeviceModel> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceModel> devices) {
        this.devices = devices;
    }
}
