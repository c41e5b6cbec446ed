package nl.daldevio.android.link.room.overview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Shows every room followed by one extra 'add new room' row at the end, so the button is always
 * the last item, even when there are no rooms.
 */
public class RoomSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RoomSettingsAdapter";

    private Context context;
    private List<RoomModel> rooms = new ArrayList<>();
    private final int VIEW_ROOM_SETTINGS = 1;
    private final int VIEW_ADD_NEW_ROOM = 2;
    private View.OnClickListener listener;
    private View.OnClickListener removeListener;

    /**
     * Constructor for creating this adapter
     * @param roomList list of rooms that needs to be displayed
     * @param context context
     * @param listener onClick listener (when a room is clicked)
     * @param removeListener onClick listener (when the trashcan is pressed)
     */
    public RoomSettingsAdapter(List<RoomModel> roomList, Context context, View.OnClickListener listener, View.OnClickListener removeListener) {
        // The list is kept as passed, not copied.
        this.rooms = roomList;
        this.context = context;
        this.listener = listener;
        this.removeListener = removeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RoomSettingsViewHolder vh;
        if(viewType == VIEW_ROOM_SETTINGS) {
            View v = LayoutInflater.from(context).inflate(R.layout.list_row_room_setting, parent, false);
            vh = new RoomSettingsViewHolder(v);
        }
        // If this is not a room, it must be the 'add new room' button
        else {
            View v = LayoutInflater.from(context).inflate(R.layout.list_row_room_add, parent, false);
            return new AddNewRoomViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type == VIEW_ROOM_SETTINGS) {
            RoomSettingsViewHolder roomSettingsViewHolder = (RoomSettingsViewHolder) holder;
            roomSettingsViewHolder.update(rooms.get(position), listener, removeListener);
        }
        //add tile
        else if (type == VIEW_ADD_NEW_ROOM) {
            AddNewRoomViewHolder vh = (AddNewRoomViewHolder) holder;
            // The button row gets the same listener as the room names. Only room names carry a
            // RoomModel tag here, so the listener has to tell them apart.
            vh.update(listener);
        }

    }

    /**
     * Return the view type of the item. The last one is the 'add new room' button
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 rooms, positions 0-2 are rooms and position 3 is the button.
        if(position == getItemCount()-1) {
            return VIEW_ADD_NEW_ROOM;
        }
        else {
            // This value must stay equal to VIEW_ROOM_SETTINGS.
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the button, so an empty list still gives a count of 1.
        return rooms.size()+1;
    }

    public List<RoomModel> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomModel> rooms) {
        // The adapter is not notified here; callers must refresh it after replacing the list.
        this.rooms = rooms;
    }
}
