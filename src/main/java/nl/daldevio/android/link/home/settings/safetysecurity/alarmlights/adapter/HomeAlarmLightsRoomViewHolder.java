/*
 * Shows a room section: a title and a nested list of that room's devices. Each holder owns its own
 * device adapter, attached once in the constructor. Update only swaps that adapter's list and
 * refreshes it, so recycled sections keep reusing the same inner RecyclerView.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmlights.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class HomeAlarmLightsRoomViewHolder extends RecyclerView.ViewHolder {

    private TextView name;
    private RecyclerView deviceList;
    /**
     * Starts with an empty list, so the inner list can be attached before any room is bound.
     */
    private HomeAlarmLightsDeviceAdapter adapter = new HomeAlarmLightsDeviceAdapter(new ArrayList<DeviceModel>());

    public HomeAlarmLightsRoomViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.roomName);
        deviceList = (RecyclerView) itemView.findViewById(R.id.deviceList);
        deviceList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        deviceList.setAdapter(adapter);
    }

    public void update(RoomModel model, ArrayList<DeviceModel> list) {
        // A null room shows the unknown string instead of a name.
        name.setText(model == null ? itemView.getContext().getString(R.string.unknown) : model.getName());
        adapter.setDevices(list);
        // A refresh is needed here because setDevices only replaces the list reference.
        adapter.notifyDataSetChanged();
    }
}
