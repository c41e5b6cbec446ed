/*
 * Feeds a RecyclerView one toggle row per DeviceModel and hands each device to
 * HomeSecuritySensorsDeviceViewHolder.update with a divider flag. The list is kept by reference,
 * and setDevices does not notify observers, so the caller refreshes afterwards.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.securitysensors.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * The recycler view adapter used for all devices in the security sensors screen
 */
public class HomeSecuritySensorsDeviceAdapter extends RecyclerView.Adapter<HomeSecuritySensorsDeviceViewHolder> {

    /** The list of devices to show */
    private List<DeviceModel> devices;

    /**
     * Instantiate the adapter with devices
     * @param devices List<DeviceModel>
     */
    public HomeSecuritySensorsDeviceAdapter(List<DeviceModel> devices) {
        this.devices = devices;
    }

    @Override
    public HomeSecuritySensorsDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeSecuritySensorsDeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_icon_toggle, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeSecuritySensorsDeviceViewHolder deviceViewHolder, int position) {
        // Every row but the last gets a divider: with 3 devices, positions 0 and 1 pass true and
        // position 2 passes false.
        deviceViewHolder.update(devices.get(position), position != devices.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never reads a null list.
        return devices != null ? devices.size() : 0;
    }

    public List<DeviceModel> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceModel> devices) {
        this.devices = devices;
    }
}
