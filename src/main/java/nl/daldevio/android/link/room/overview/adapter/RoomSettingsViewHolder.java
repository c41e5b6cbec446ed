package nl.daldevio.android.link.room.overview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Viewholder for the rooms inventory
 */
public class RoomSettingsViewHolder extends RecyclerView.ViewHolder {

    public View parent;
    public TextView roomName;
    public ImageView removeRoom;

    public RoomSettingsViewHolder(View view) {
        super(view);
        parent = view;
        roomName = (TextView) view.findViewById(R.id.roomNameTitle);
        removeRoom = (ImageView) view.findViewById(R.id.removeRoom);
    }

    /**
     * Both listeners are shared by all rows, so they can identify a row only through the tags set
     * here. The name holds a RoomModel and the trash icon holds an Integer id. Rebinding a
     * recycled row overwrites both.
     */
    public void update(RoomModel room, View.OnClickListener roomClickListener, View.OnClickListener removeListener) {
        // The room is saved so it can be retrieved from inside the onClickListener
        roomName.setTag(room);
        roomName.setText(room.getName());
        roomName.setOnClickListener(roomClickListener);
        // The room id is saved in the tag so we can get it when the onClick is triggered
        removeRoom.setTag(Integer.valueOf(room.getId()));
        removeRoom.setOnClickListener(removeListener);
    }
}
