package nl.daldevio.android.link.timer.overview.adapter.tasks;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nl.daldevio.android.link.timer.overview.fragment.DeviceTasksFragment;

/**
 * The last row of the timer list (list_create_task_row). A tap sends the create broadcast, on
 * which DeviceTasksFragment opens an empty timer for the device.
 */
public class NewTaskViewHolder extends RecyclerView.ViewHolder {

    public NewTaskViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent(DeviceTasksFragment.CREATE_NEW_TASK_BROADCAST_KEY));
            }
        });
    }
}
