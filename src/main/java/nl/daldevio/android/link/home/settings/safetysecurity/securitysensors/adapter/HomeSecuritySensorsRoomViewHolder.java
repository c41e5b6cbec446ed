package nl.daldevio.android.link.home.settings.safetysecurity.securitysensors.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * The viewholder for all devices in a room in the security sensors screen
 */
public class HomeSecuritySensorsRoomViewHolder extends RecyclerView.ViewHolder {
    /** Textview name used as the header of a room */
    private TextView name;
    /** The device recyclerview */
    private RecyclerView deviceList;
    /** The device adapter instance */
    private HomeSecuritySensorsDeviceAdapter adapter = new HomeSecuritySensorsDeviceAdapter(new ArrayList<DeviceModel>());

    /**
     * Instantiate the viewholder with a view
     * @param v View
     */
    public HomeSecuritySensorsRoomViewHolder(View v) {
        super(v);

        name = (TextView) v.findViewById(R.id.roomName);
        deviceList = (RecyclerView) v.findViewById(R.id.deviceList);
        deviceList.setLayoutManager(new LinearLayoutManager(v.getContext()));
        // Each room row owns one nested device list and adapter, created once per holder and
        // reused across binds.
        deviceList.setAdapter(adapter);
    }

    /**
     * Update the viewholder with a new roommodel and devices
     * @param room RoomModel
     * @param devices ArrayList<DeviceModel>
     */
    public void update(RoomModel room, ArrayList<DeviceModel> devices) {
        name.setText(room == null ? itemView.getContext().getString(R.string.unknown) : room.getName());
        // Without the notify, a recycled holder would keep showing the previous room's devices.
        adapter.setDevices(devices);
        adapter.notifyDataSetChanged();
    }
}
