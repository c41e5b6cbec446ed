/*
 * Binds one room section, with the room name as a header and the room's devices in a nested
 * RecyclerView with its own adapter.
 */
package nl.daldevio.android.link.home.settings.preventive.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class HomePreventiveRoomViewHolder extends RecyclerView.ViewHolder {

    private TextView name;
    private RecyclerView deviceList;
    /**
     * Each section owns one device adapter, which starts empty and is reused when the holder is
     * recycled for another room.
     */
    private HomePreventiveDeviceAdapter adapter = new HomePreventiveDeviceAdapter(new ArrayList<DeviceModel>());

    public HomePreventiveRoomViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.roomName);
        deviceList = (RecyclerView) itemView.findViewById(R.id.deviceList);
        deviceList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        deviceList.setAdapter(adapter);
    }

    public void update(RoomModel room, ArrayList<DeviceModel> devices) {
        // A null room shows the unknown label instead of a name.
        name.setText(room == null ? itemView.getContext().getString(R.string.unknown) : room.getName());
        adapter.setDevices(devices);
        // setDevices alone does not redraw, so the nested list is notified here after the swap.
        adapter.notifyDataSetChanged();

    }
}
