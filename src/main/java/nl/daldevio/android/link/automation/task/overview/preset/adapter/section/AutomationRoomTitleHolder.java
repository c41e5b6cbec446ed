/*
 * Shows a room's name in a title view; the text starts as the unknown string, and a null room
 * leaves the current text unchanged.
 */
package nl.daldevio.android.link.automation.task.overview.preset.adapter.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Holder for the title item of a room section.
 */
public class AutomationRoomTitleHolder extends RecyclerView.ViewHolder {

    private String TAG = AutomationRoomTitleHolder.class.getSimpleName();

    private TextView title;

    public AutomationRoomTitleHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        title.setText(R.string.unknown);
    }

    public void update(RoomModel model) {
        if(model != null) {
            title.setText(model.getName());
        }
    }
}
