package nl.daldevio.android.link.room.overview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Viewholder responsible for displaying the 'add new room' button.
 */
public class AddNewRoomViewHolder extends RecyclerView.ViewHolder {

    public View parent;

    public AddNewRoomViewHolder(View view) {
        super(view);
        parent = view;
    }

    /**
     * Update the listener so the correct action is performed when clicked
     * @param listener onClick listener for the 'add new room' button
     */
    public void update(View.OnClickListener listener) {
        // The whole row view takes the click, so the listener fires anywhere on the button row.
        parent.setOnClickListener(listener);
    }
}
