/*
 * Feeds a RecyclerView with one single-select row per room, followed by one extra add-room row at
 * the end. The view type is chosen by position, so positions below rooms.size() bind a room and
 * the last position gets the add holder. Selection is tracked by room id rather than by position,
 * and changing it notifies the row that held the old selection.
 */
package nl.daldevio.android.link.device.base.settings.room.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class DeviceRoomSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ROOM_NEW = 1;
    private static final int VIEW_TYPE_ROOM = 0;
    private static final String TAG = DeviceRoomSelectAdapter.class.getSimpleName();
    private List<RoomModel> rooms;
    private int oldSelectedRoomId = -1;
    /**
     * -1 means no room is selected; an id that matches no room makes getCurrentSelectedPosition
     * return -1.
     */
    private int selectedRoomId = -1;

    public DeviceRoomSelectAdapter(List<RoomModel> rooms) {
        this.rooms = new ArrayList<>();
        this.rooms = rooms;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return viewType == VIEW_TYPE_ROOM ?
                new DeviceRoomSelectViewHolder(LayoutInflater.from(parent
                        .getContext()).
                        inflate(R.layout.list_row_single_select, parent, false))
                :
                new DeviceAddRoomViewHolder(LayoutInflater.from(parent
                        .getContext()).
                        inflate(R.layout.list_row_room_add, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 rooms, positions 0 to 2 are rooms and position 3 is the add row.
        return position < rooms.size() ? VIEW_TYPE_ROOM : VIEW_TYPE_ROOM_NEW;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceRoomSelectViewHolder) {
            // Null entries are allowed; the holder shows its generic title for them and they are
            // never marked selected.
            RoomModel room = rooms.get(position);
            ((DeviceRoomSelectViewHolder) holder).updateDeviceRoomSelect(room, room != null && room.getId() == getSelectedRoomId());
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row, so an empty room list still shows one row.
        return rooms.size() + 1;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomModel> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public int getSelectedRoomId() {
        return selectedRoomId;
    }

    public void setSelectedRoomId(int selectedRoomId) {

        // The old position has to be found before the id changes, because it is looked up by
        // matching the current id.
        int old = getCurrentSelectedPosition();
        this.selectedRoomId = selectedRoomId;
        if (old != -1) {
            notifyItemChanged(old);
        }
    }

    /**
     * Linear scan that skips null entries and returns the first index whose room id equals
     * selectedRoomId, or -1 if none does.
     */
    public int getCurrentSelectedPosition() {
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel r = rooms.get(i);
            if (r != null) {
                if (r.getId() == selectedRoomId) {
                    return i;
                }
            }
        }
        return -1;
    }


}
