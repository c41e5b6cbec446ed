/*
 * Binds one room row, made of a name label and a radio indicator; a null room shows a generic
 * selection title. A tap checks the radio and broadcasts the app-wide select action with the room
 * id, or -1 for a null room, which the room select fragment receives to store the choice. The add
 * variant also tags the row with its model, toggles the radio instead of always checking it, and
 * calls a supplied listener 200 ms after the tap.
 */
package nl.daldevio.android.link.device.base.settings.room.adapter;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.room.fragment.DeviceRoomSelectFragment;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

public class DeviceRoomSelectViewHolder extends RecyclerView.ViewHolder {

    private TextView name;
    private RadioButton button;
    private Intent localIntent;
    private Intent appWideIntent;

    public DeviceRoomSelectViewHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.roomName);
        button = (RadioButton) itemView.findViewById(R.id.selected_indicator);

        localIntent = new Intent();
        localIntent.setAction(DeviceRoomSelectFragment.ROOM_SELECT_LOCAL_KEY);

        // One intent is reused for every tap; its room id extra is overwritten each time before it
        // is sent.
        appWideIntent = new Intent();
        appWideIntent.setAction(DeviceRoomSelectFragment.ROOM_SELECT_APP_WIDE_KEY);
    }

    public void updateDeviceRoomSelect(final RoomModel model) {
        updateDeviceRoomSelect(model, false);
    }

    public void updateDeviceRoomSelect(final RoomModel model, boolean isSelected) {


        String newName;
        if (model == null) {
            newName = itemView.getContext().getString(R.string.manage_rooms_selection_title);
        } else {
            newName = model.getName();
        }

        // Comparing first skips setText when a rebind keeps the same name; concatenating with ""
        // turns the CharSequence into a String for equals.
        if (!("" + name.getText()).equals(newName)) {
            name.setText(newName);
        }


        // setChecked is only called when the state really changes.
        if (button.isChecked() != isSelected) {
            button.setChecked(isSelected);
        }

        // The listener is replaced on every bind so that it captures the model of the current
        // position, since holders are recycled across positions.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.setChecked(true);

                appWideIntent.putExtra(DeviceRoomSelectFragment.ROOM_ID_KEY, model == null ? -1 : model.getId());
                v.getContext().sendBroadcast(appWideIntent);
            }
        });
    }

    public void updateAddDeviceRoomSelect(final RoomModel model, final View.OnClickListener listener) {
        updateAddDeviceRoomSelect(model, false, listener);
    }

    public void updateAddDeviceRoomSelect(final RoomModel model, boolean isSelected, final View.OnClickListener listener) {

        String newName;
        if (model == null) {
            newName = itemView.getContext().getString(R.string.manage_rooms_selection_title);
        } else {
            newName = model.getName();
        }

        if (!("" + name.getText()).equals(newName)) {
            name.setText(newName);
        }


        if (button.isChecked() != isSelected) {
            button.setChecked(isSelected);
        }

        // The model is stored as the view tag so the supplied listener can read it from the
        // clicked view.
        itemView.setTag(model);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                button.setChecked(!button.isChecked());
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(v);
                    }
                };
                // The listener runs 200 ms after the tap, while the broadcast below goes out at
                // once; Handler() uses the looper of the calling thread, which is the main thread
                // inside a click.
                new Handler().postDelayed(task, 200);
                appWideIntent.putExtra(DeviceRoomSelectFragment.ROOM_ID_KEY, model == null ? -1 : model.getId());
                v.getContext().sendBroadcast(appWideIntent);
            }
        });
    }
}
