/*
 * Holds one alarm-delay row's radio button, label and divider, and rebinds them each time the
 * adapter calls update. Tapping the row flips the radio button at once and passes the tap on to
 * the shared listener 200 ms later. The row view is tagged with its delay, so the listener can
 * read the picked option from the view it receives.
 */
package nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.home.settings.safetysecurity.alarmdelay.AlarmDelayUtils;

public class HomeAlarmDelayViewHolder extends RecyclerView.ViewHolder  {
	@SuppressWarnings("unused")
	private static final String TAG = HomeAlarmDelayViewHolder.class.getSimpleName();

	public View parent;
	public RadioButton selectedButton;
	public View divider;
	public TextView alarmDelayView;

	public HomeAlarmDelayViewHolder(View parent) {
		super(parent);
		this.parent = parent;
		selectedButton = (RadioButton) parent.findViewById(R.id.selected);
		divider = parent.findViewById(R.id.divider);
		alarmDelayView = (TextView) parent.findViewById(R.id.informContact);
	}

	/**
	 * finalOne hides the divider under the last row, and INVISIBLE still keeps the divider's space
	 * in the layout.
	 */
	public void update(int alarmDelay, boolean selected, final View.OnClickListener listener, boolean finalOne) {
		selectedButton.setChecked(selected);
		// The int is boxed to an Integer tag, which the listener gets back through v.getTag().
		parent.setTag(alarmDelay);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				selectedButton.setChecked(!selectedButton.isChecked());
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						listener.onClick(v);
					}
				};
				// A Handler built without arguments uses the current thread's Looper; clicks
				// arrive on the main thread, so the listener also runs there after the 200 ms
				// delay in which the toggled state stays on screen.
				Handler handler = new Handler();
				handler.postDelayed(runnable, 200);
			}
		});

		alarmDelayView.setText(AlarmDelayUtils.delayInSeconds(itemView.getContext(), alarmDelay));

		divider.setVisibility(finalOne ? View.INVISIBLE : View.VISIBLE);
	}
}
