/*
 * Row holder for the trailing add entry of the room list: a tap broadcasts the add-room action,
 * which the room select fragment receives to open its naming dialog.
 */
package nl.daldevio.android.link.device.base.settings.room.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nl.daldevio.android.link.device.base.settings.room.fragment.DeviceRoomSelectFragment;

public class DeviceAddRoomViewHolder extends RecyclerView.ViewHolder {

    private Intent addIntent;

    public DeviceAddRoomViewHolder(View itemView) {
        super(itemView);
        // One intent is built per holder and reused for every click.
        addIntent = new Intent();
        addIntent.setAction(DeviceRoomSelectFragment.ROOM_SELECT_ADD_KEY);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().sendBroadcast(addIntent);
            }
        });

    }
}
