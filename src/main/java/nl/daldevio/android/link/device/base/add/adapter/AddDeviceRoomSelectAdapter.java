/*
 * Shows the rooms as single-select rows, followed by one extra row for adding a room, and tracks
 * the chosen room by its id rather than its position. getItemViewType and getItemCount agree that
 * positions 0 to rooms.size()-1 are rooms and position rooms.size() is the add row.
 * onBindViewHolder marks a row as selected when its room id equals selectedRoomId, and
 * setSelectedRoomId redraws the affected row after the id changes.
 */
package nl.daldevio.android.link.device.base.add.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.room.adapter.DeviceAddRoomViewHolder;
import nl.daldevio.android.link.device.base.settings.room.adapter.DeviceRoomSelectAdapter;
import nl.daldevio.android.link.device.base.settings.room.adapter.DeviceRoomSelectViewHolder;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class AddDeviceRoomSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DeviceRoomSelectAdapter.class.getSimpleName();
    private static final int VIEW_TYPE_ROOM = 0;
    private static final int VIEW_TYPE_ROOM_NEW = 1;

    private List<RoomModel> rooms = new ArrayList<>();
    private View.OnClickListener listener;
    private int oldSelectedRoomId = -1;
    /**
     * Starts at -1 before any selection is set; it is compared against room ids in
     * onBindViewHolder and getCurrentSelectedPosition.
     */
    private int selectedRoomId = -1;

    public AddDeviceRoomSelectAdapter(List<RoomModel> rooms, View.OnClickListener listener) {
        this.rooms = rooms;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default label falls through to VIEW_TYPE_ROOM_NEW, so any unrecognised view type
        // also gets the add-room row.
        switch (viewType) {
            case VIEW_TYPE_ROOM:
                return new DeviceRoomSelectViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_row_single_select, parent, false));
            default:
            case VIEW_TYPE_ROOM_NEW:
                return new DeviceAddRoomViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_row_room_add, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < rooms.size()) {
            return VIEW_TYPE_ROOM;
        }

        // The row after the last room is the "add room" entry
        return VIEW_TYPE_ROOM_NEW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only room rows are bound here; the add-room holder receives nothing from the adapter. A
        // null entry in rooms is passed on with selected set to false.
        if (viewHolder instanceof DeviceRoomSelectViewHolder) {
            DeviceRoomSelectViewHolder holder = (DeviceRoomSelectViewHolder) viewHolder;
            RoomModel room = rooms.get(position);
            holder.updateAddDeviceRoomSelect(room, room != null && room.getId() == getSelectedRoomId(), listener);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add-room row, so an empty room list still shows a single row.
        return rooms.size() + 1;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomModel> rooms) {
        // Keeps the given list reference rather than copying it and redraws every row;
        // selectedRoomId is kept, so the selection follows the id into the new list.
        this.rooms = rooms;

        notifyDataSetChanged();
    }

    public int getSelectedRoomId() {
        return selectedRoomId;
    }

    public void setSelectedRoomId(int selectedRoomId) {
        // The position is looked up before the id is replaced, so it is the row of the previous
        // selection. For example, with room ids [3, 7] and 7 selected, calling this with 3
        // refreshes position 1.
        int currentSelectedRoomPosition = getCurrentSelectedPosition();

        this.selectedRoomId = selectedRoomId;

        if (currentSelectedRoomPosition != -1) {
            notifyItemChanged(currentSelectedRoomPosition);
        }
    }

    /**
     * A linear scan that returns the first index whose room id matches, skipping null entries, or
     * -1 when no room matches.
     */
    public int getCurrentSelectedPosition() {
        RoomModel room;
        for (int i = 0; i < rooms.size(); i++) {
            room = rooms.get(i);
            if (room != null && room.getId() == selectedRoomId) {
                return i;
            }
        }

        return -1;
    }
}
