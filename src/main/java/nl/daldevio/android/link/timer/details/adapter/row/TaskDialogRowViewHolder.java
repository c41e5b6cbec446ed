/*
 * Holds one row view together with its toggle switch and label, both looked up once when the
 * holder is built so later code can set them directly.
 */
package nl.daldevio.android.link.timer.details.adapter.row;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class TaskDialogRowViewHolder {

	public SwitchCompat presetSwitch;
	public TextView presetName;
	public View parent;
	
	
	public TaskDialogRowViewHolder(View parent) {
		this.parent = parent;
		
		this.presetSwitch = (SwitchCompat) parent.findViewById(R.id.toggleSwitch);
		this.presetName = (TextView) parent.findViewById(R.id.toggleLabel);
	}
	
}
