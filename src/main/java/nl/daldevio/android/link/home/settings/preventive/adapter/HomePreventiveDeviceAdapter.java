/*
 * Lists one room's devices as switch rows, binding each device to a HomePreventiveDeviceViewHolder
 * and hiding the divider under the last row.
 */
package nl.daldevio.android.link.home.settings.preventive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class HomePreventiveDeviceAdapter extends RecyclerView.Adapter<HomePreventiveDeviceViewHolder> {

    /**
     * Kept by reference, so switch changes land in the same DeviceModel objects the caller holds;
     * null gives an empty list.
     */
    private List<DeviceModel> devices;

    public HomePreventiveDeviceAdapter(List<DeviceModel> devices) {
        this.devices = devices;
    }

    @Override
    public HomePreventiveDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePreventiveDeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_icon_toggle, parent, false));
    }

    @Override
    public void onBindViewHolder(HomePreventiveDeviceViewHolder holder, int position) {
        // With three devices, positions 0 and 1 show a divider and position 2 does not.
        holder.update(devices.get(position), (position != devices.size() -1)); // if last item, don't show divider
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    public List<DeviceModel> getDevices() {
        return devices;
    }

    /**
     * Does not redraw; the caller must call notifyDataSetChanged afterwards.
     */
    public void setDevices(List<DeviceModel> devices) {
        this.devices = devices;
    }
}
