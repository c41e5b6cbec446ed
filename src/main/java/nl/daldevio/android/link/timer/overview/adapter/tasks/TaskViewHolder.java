package nl.daldevio.android.link.timer.overview.adapter.tasks;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.timer.TaskUtils;
import nl.daldevio.android.link.timer.overview.fragment.DeviceTasksFragment;

/**
 * One timer of a device (list_timer_task_row): its title and a one-line summary of when it
 * switches. A tap sends the edit broadcast with the timer's id, on which DeviceTasksFragment opens
 * the timer's details.
 */
public class TaskViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView description;

    public TaskViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
    }

    public void update(final TimerTaskModel timer) {
        title.setText(timer.getTitle());
        description.setText(TaskUtils.timerTaskToDescriptiveString(timer));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceTasksFragment.EDIT_TASK_BROADCAST_KEY);
                intent.putExtra(DeviceTasksFragment.EDIT_TASK_BROADCAST_KEY, timer.getId());
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
            }
        });
    }
}
