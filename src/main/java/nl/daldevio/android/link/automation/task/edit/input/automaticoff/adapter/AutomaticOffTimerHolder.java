/*
 * Renders one automatic-off option as a title, a radio button and a divider. A tap sends the row's
 * seconds as a local broadcast that AutomaticOffInputFragment listens for. The holder keeps a
 * single Intent whose action matches the fragment's filter and reuses it for each tap.
 */
package nl.daldevio.android.link.automation.task.edit.input.automaticoff.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.automaticoff.AutomaticOffInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.automaticoff.AutomaticOffUtill;

public class AutomaticOffTimerHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private RadioButton button;
    private View divider;

    private String TAG = AutomaticOffTimerHolder.class.getSimpleName();
    /**
     * Reused for every tap. putExtra overwrites the same key, so each broadcast carries only the
     * value of the latest tapped row.
     */
    private Intent automaticOffTimerIntent = new Intent();

    public AutomaticOffTimerHolder(View itemView) {
        super(itemView);

        title   = (TextView) itemView.findViewById(R.id.title);
        // Placeholder text until update sets the real label.
        title.setText(R.string.unknown);

        divider = itemView.findViewById(R.id.divider);
        button  = (RadioButton) itemView.findViewById(R.id.selected_indicator);

        automaticOffTimerIntent.setAction(AutomaticOffInputFragment.AUTOMATIC_OFF_INPUT_VALUE_KEY);
    }

    public void update (final int seconds, boolean selected, boolean showDivider) {
        title.setText(AutomaticOffUtill.secondsToMinutes(itemView.getContext(), seconds));
        button.setChecked(selected);
        // INVISIBLE rather than GONE keeps the divider's space, so rows have the same height
        // whether or not the divider is drawn.
        divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);

        // A new listener is set on every bind because a recycled holder moves between positions.
        // Capturing seconds here ties the tap to the row that is shown now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                automaticOffTimerIntent.putExtra(AutomaticOffInputFragment.AUTOMATIC_OFF_INPUT_VALUE_KEY, seconds);
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(automaticOffTimerIntent);
            }
        });
    }
}
