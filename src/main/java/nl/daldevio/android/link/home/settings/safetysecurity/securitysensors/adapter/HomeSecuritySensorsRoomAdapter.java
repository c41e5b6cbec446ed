/*
 * Shows one section per room, each with its own nested device list, in the TreeMap's key order. A
 * bind maps a position to the matching map entry and passes that room and its devices to
 * HomeSecuritySensorsRoomViewHolder.update. setSections keeps the map by reference without
 * notifying observers.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.securitysensors.adapter;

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

/**
 * The recycler view adapter used for all rooms in the security sensors screen
 */
public class HomeSecuritySensorsRoomAdapter extends RecyclerView.Adapter<HomeSecuritySensorsRoomViewHolder> {

    /** The rooms to show, each with its devices */
    private TreeMap<RoomModel, List<DeviceModel>> sections;

    /**
     * Instantiate the adapter with a TreeMap of rooms and devices
     * @param sections TreeMap<RoomModel, List<DeviceModel>>
     */
    public HomeSecuritySensorsRoomAdapter(TreeMap<RoomModel, List<DeviceModel>> sections) {
        this.sections = sections;
    }

    @Override
    public HomeSecuritySensorsRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeSecuritySensorsRoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_security_sensors_room_section, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeSecuritySensorsRoomViewHolder holder, int position) {
        // Each map value must really be an ArrayList, since the holder's update takes one and the
        // cast in getEntryForPosition is unchecked.
        Map.Entry<RoomModel, ArrayList<DeviceModel>> entry = getEntryForPosition(position);
        holder.update(entry.getKey(), entry.getValue());
    }

    @Override
    public int getItemCount() {
        // Unlike the device adapter there is no null check, so sections must be non-null.
        return sections.size();
    }

    public TreeMap<RoomModel, List<DeviceModel>> getSections() {
        return sections;
    }

    public void setSections(TreeMap<RoomModel, List<DeviceModel>> sections) {
        this.sections = sections;
    }

    private Map.Entry<RoomModel, ArrayList<DeviceModel>> getEntryForPosition(int position) {
        // Copies the entry set into an array on each call and indexes it, so position 0 is the
        // lowest key: with three rooms, position 2 is the last room.
        return (Map.Entry<RoomModel, ArrayList<DeviceModel>>)sections.entrySet().toArray()[position];
    }
}
