/*
 * Lists one section per room, in the TreeMap's key order, with each section holding that room's
 * devices. To bind a position, the entry set is copied into an array and indexed. The room view
 * holder then shows the room name and hands the device list to its nested adapter. After replacing
 * the map with setSections, the caller must notify the adapter.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmlights.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class HomeAlarmLightsRoomAdapter extends RecyclerView.Adapter<HomeAlarmLightsRoomViewHolder> {

    /**
     * Keys are rooms and values are their devices. The map's comparator decides the order of the
     * sections on screen.
     */
    private TreeMap<RoomModel, List<DeviceModel>> sections;

    public HomeAlarmLightsRoomAdapter(TreeMap<RoomModel, List<DeviceModel>> sections) {
        this.sections = sections;
    }

    @Override
    public HomeAlarmLightsRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeAlarmLightsRoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_alarm_lights_room_section, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeAlarmLightsRoomViewHolder holder, int position) {
        Map.Entry<RoomModel, ArrayList<DeviceModel>> entry = getEntryForPosition(position);
        holder.update(entry.getKey(), entry.getValue());
    }

    @Override
    public int getItemCount() {
        // One item per room, not one per device.
        return sections.size();
    }

    public TreeMap<RoomModel, List<DeviceModel>> getSections() {
        return sections;
    }

    public void setSections(TreeMap<RoomModel, List<DeviceModel>> sections) {
        this.sections = sections;
    }

    private Map.Entry<RoomModel, ArrayList<DeviceModel>> getEntryForPosition(int position) {
        // The array is rebuilt on every bind, in ascending key order. With rooms A, B and C sorted
        // that way, position 2 yields C's entry.
        return (Map.Entry<RoomModel, ArrayList<DeviceModel>>) sections.entrySet().toArray()[position];
    }
}
