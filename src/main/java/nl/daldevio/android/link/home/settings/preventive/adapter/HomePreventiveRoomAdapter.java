/*
 * Shows one section per entry of a room-to-devices map, in the map's key order. Each section gets
 * the room's device list, which its view holder shows in a nested list.
 */
package nl.daldevio.android.link.home.settings.preventive.adapter;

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

public class HomePreventiveRoomAdapter extends RecyclerView.Adapter<HomePreventiveRoomViewHolder> {

    private static final String TAG = "HomePreventiveRoomAdapter";
    /**
     * Kept by reference; null gives no rows, and a new map shows only after setSections is
     * followed by notifyDataSetChanged.
     */
    private TreeMap<RoomModel, List<DeviceModel>> sections;


    public HomePreventiveRoomAdapter(TreeMap<RoomModel, List<DeviceModel>> sections) {
        this.sections = sections;
    }

    @Override
    public HomePreventiveRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomePreventiveRoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_preventive_room_section, parent, false));
    }

    @Override
    public void onBindViewHolder(HomePreventiveRoomViewHolder holder, int position) {
        Map.Entry<RoomModel, ArrayList<DeviceModel>> entry = getEntryForPosition(position);
        RoomModel roomModel = entry.getKey();
        // The stored lists must be ArrayList instances, since the value is read as one here; the
        // list is passed on as is, so row edits change this map's lists.
        ArrayList<DeviceModel> deviceModels = entry.getValue();
        holder.update(roomModel, deviceModels);
    }

    @Override
    public int getItemCount() {
        return sections != null ? sections.size() : 0;
    }

    public TreeMap<RoomModel, List<DeviceModel>> getSections() {
        return sections;
    }

    public void setSections(TreeMap<RoomModel, List<DeviceModel>> sections) {
        this.sections = sections;
    }

    private Map.Entry<RoomModel, ArrayList<DeviceModel>> getEntryForPosition(int position) {
        // Copies the entry set to an array on each bind and picks by index, so position 2 is the
        // third entry in key order.
        return (Map.Entry<RoomModel, ArrayList<DeviceModel>>) sections.entrySet().toArray()[position];
    }
}
