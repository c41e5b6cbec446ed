/*
 * Fragment that edits an automatic sleep window: a switch turns it on or off, and two 24-hour time
 * pickers set its start and end. Every user change works on a deep clone of the current
 * AutoSleepModel, and updateView pushes that clone to the widgets and stores it as the new current
 * value. Time picker changes are debounced through TimeListener before they reach updateView. The
 * hosting code seeds startValue and newSleepTask, then reads the current value back through
 * shouldRemoveTask and shouldCreateNewTask.
 */
package nl.daldevio.android.link.automation.task.edit.input.autosleep.v13;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import java.util.Arrays;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.condition.time.autosleep.AutoSleepTimer;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

import org.joda.time.LocalTime;

public class SleepModeInputFragmentV13 extends Fragment {
	private static final String TAG = "SleepModeInputFragmentV13";

	public static final String SPECIFIC_TIME_INPUT_SCREEN_KEY = "specific_time_input";
	/**
	 * Latest edited model; edits in this class replace it with a modified clone instead of
	 * changing it in place.
	 */
	private AutoSleepModel currentValue;
	/**
	 * Model the screen opens with; onResume uses it only while currentValue is still null.
	 */
	private AutoSleepModel startValue;
	private View sleepModeRow;
	private SwitchCompat sleepModeToggle;
	private TimePicker startTimePicker;
	private TimePicker endTimePicker;
	private View settingsView;
	/**
	 * Set when no sleep task existed yet; it decides between shouldCreateNewTask and
	 * shouldRemoveTask.
	 */
	private boolean newSleepTask = false;

	private CompoundButton.OnCheckedChangeListener sleepModeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Cloned so the stored current value stays untouched until updateView replaces it.
			AutoSleepModel model = AutoSleepModel.deepClone(getCurrentValue());

			if (isChecked) {
				if (!hasStartAndOrEnd(model)) {
					// Switching on without both times yields the default window, 23:30 to 08:00 on
					// all seven days.
					model = getDefaultTask();
				}
			} else {
				if (hasStartAndOrEnd(model)) {
					// Clearing both times is what makes hasStartAndOrEnd false, so an existing
					// task then reports shouldRemoveTask.
					model.setStartTime(null);
					model.setEndTime(null);
				}
			}
			updateView(model);
		}
	};

	/**
	 * One debouncing listener per picker; the flag tells it whether to write the start time (true)
	 * or the end time (false).
	 */
	private TimeListener startListener = new TimeListener(true);
	private TimeListener endListener = new TimeListener(false);

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout
		View view = inflater.inflate(R.layout.fragment_automation_automatic_sleep, null);

		// Find views
		settingsView = view.findViewById(R.id.settingsLayout);

		sleepModeRow = view.findViewById(R.id.sleepModeToggleRow);
		// set up sleepModeToggle listener
		sleepModeToggle = (SwitchCompat) sleepModeRow.findViewById(R.id.toggleSwitch);
		// updateView detaches this listener and then reattaches it, so it must be the same
		// instance as sleepModeListener.
		sleepModeToggle.setOnCheckedChangeListener(sleepModeListener);

		startTimePicker = (TimePicker) view.findViewById(R.id.startTimePicker);
		startTimePicker.setIs24HourView(true);
		startTimePicker.setOnTimeChangedListener(startListener);

		endTimePicker = (TimePicker) view.findViewById(R.id.endTimePicker);
		endTimePicker.setIs24HourView(true);
		endTimePicker.setOnTimeChangedListener(endListener);
		return view;
	}

	protected String getTitle() {
		return getString(R.string.automation_automatic_sleep_mode_title);
	}

	protected int getIconResource() {
		return R.drawable.ic_history_small;
	}

	/**
	 * Applies a model to the widgets and then stores it as the current value; a null model is
	 * ignored. Each listener is removed while its widget is set, so these programmatic changes
	 * don't call back into the listeners and start another update.
	 */
	protected void updateView(final AutoSleepModel model) {
		if (model != null) {
			boolean on = hasStartAndOrEnd(model);
			int visibility = on ? View.VISIBLE : View.GONE;

			sleepModeToggle.setOnCheckedChangeListener(null);
			sleepModeToggle.setChecked(on);
			sleepModeToggle.setOnCheckedChangeListener(sleepModeListener);

			if (settingsView.getVisibility() != visibility) {
				settingsView.setVisibility(visibility);
			}

			// Pickers are refreshed only when both times exist, because getTime reads them from
			// the model.
			if (on) {
				startTimePicker.setOnTimeChangedListener(null);
				startTimePicker.setCurrentHour(getTime(model, true).getHourOfDay());
				startTimePicker.setCurrentMinute(getTime(model, true).getMinuteOfHour());
				startTimePicker.setOnTimeChangedListener(startListener);

				endTimePicker.setOnTimeChangedListener(null);
				endTimePicker.setCurrentHour(getTime(model, false).getHourOfDay());
				endTimePicker.setCurrentMinute(getTime(model, false).getMinuteOfHour());
				endTimePicker.setOnTimeChangedListener(endListener);
			}

			setCurrentValue(model);
		}
	}

	/**
	 * True only when the model is non-null and has both a start and an end timer; a single timer
	 * counts as off.
	 */
	private boolean hasStartAndOrEnd(AutoSleepModel model) {
		return model != null && model.getStartTime() != null && model.getEndTime() != null;
	}

	@Override public void onResume() {
		super.onResume();

		// Prefers edits already made over the value the screen started with, so they survive a
		// pause and resume.
		updateView(getCurrentValue() != null ? getCurrentValue() : getStartValue());
	}

	private AutoSleepModel getDefaultTask() {
		AutoSleepModel model = new AutoSleepModel();

		{
			AutoSleepTimer timer = new AutoSleepTimer();
			timer.setEvent(TimerTaskModel.Event.time);
			timer.setOffset(0);
			timer.setTime(new LocalTime().withHourOfDay(23).withMinuteOfHour(30).withSecondOfMinute(0).withMillisOfSecond(0));
			model.setStartTime(timer);
		}

		{
			AutoSleepTimer timer = new AutoSleepTimer();
			timer.setEvent(TimerTaskModel.Event.time);
			timer.setOffset(0);
			timer.setTime(new LocalTime().withHourOfDay(8).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0));
			model.setEndTime(timer);
		}

		model.setDays(Arrays.asList(LinkDayEnum.Monday, LinkDayEnum.Tuesday, LinkDayEnum.Wednesday, LinkDayEnum.Thursday, LinkDayEnum.Friday, LinkDayEnum.Saturday, LinkDayEnum.Sunday));
		return model;
	}

	public void setNewSleepTask(boolean newSleepTask) {
		this.newSleepTask = newSleepTask;
	}

	public boolean isNewSleepTask() {
		return newSleepTask;
	}

	/**
	 * Returns a copy of the start (true) or end (false) timer's time; any exception is logged and
	 * gives null.
	 */
	private LocalTime getTime(AutoSleepModel model, boolean startOrEnd) {
		try {
			LocalTime time = LocalTime.MIDNIGHT;
			if (startOrEnd) {
				time = model.getStartTime() != null ? model.getStartTime().getTime() : null;
			} else {
				time = model.getEndTime() != null ? model.getEndTime().getTime() : null;
			}
			return new LocalTime(time);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * Removal applies only to a task that already existed and whose times have been cleared.
	 */
	public boolean shouldRemoveTask(AutoSleepModel model) {
		return !isNewSleepTask() && model != null && !hasStartAndOrEnd(model);
	}

	/**
	 * Creation applies only to a new task once both times are set.
	 */
	public boolean shouldCreateNewTask(AutoSleepModel model) {
		return isNewSleepTask() && model != null && hasStartAndOrEnd(model);
	}

	public AutoSleepModel getStartValue() {
		return startValue;
	}

	public void setStartValue(AutoSleepModel startValue) {
		this.startValue = startValue;
	}

	public AutoSleepModel getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(AutoSleepModel currentValue) {
		this.currentValue = currentValue;
	}

	/**
	 * Debounces picker changes: each change stores the latest hour, minute and timestamp, and at
	 * most one runnable is pending at a time. The runnable reposts itself every 300 ms until 300
	 * ms pass with no further change, then applies the last time. Example: changes at 0 ms and 200
	 * ms; the run at 300 ms sees 100 ms elapsed and reposts, and the run at 600 ms sees 400 ms and
	 * applies the 200 ms value.
	 */
	class TimeListener implements TimePicker.OnTimeChangedListener {
		Handler handler = new Handler();
		Runnable runnable;

		long timeInMs;

		/**
		 * Milliseconds used both as the posting delay and as the quiet period required before a
		 * change is applied.
		 */
		static final int DELAY_BEFORE_NEXT_RUN = 300;

		int hourOfDay;
		int minute;

		boolean startOrEnd = false;

		public TimeListener(boolean startOrEnd) {
			this.startOrEnd = startOrEnd;
		}

		@Override public void onTimeChanged(final TimePicker view, final int hourOfDay, final int minute) {
			// Only if we haven't changed for a while we update
			timeInMs = System.currentTimeMillis();
			this.hourOfDay = hourOfDay;
			this.minute = minute;

			// Only the first change of a burst posts a runnable; later changes just overwrite the
			// stored values.
			if (runnable == null) {
				runnable = new Runnable() {
					@Override public void run() {
						if (System.currentTimeMillis() - timeInMs > DELAY_BEFORE_NEXT_RUN) {
							AutoSleepModel model = AutoSleepModel.deepClone(getCurrentValue());

							AutoSleepTimer timer = new AutoSleepTimer();
							timer.setEvent(TimerTaskModel.Event.time);
							// Seconds and millis are zeroed so the stored time is exactly the
							// picked minute.
							timer.setTime(new LocalTime().withHourOfDay(getHourOfDay()).withMinuteOfHour(getMinute()).withSecondOfMinute(0).withMillisOfSecond(0));

							if (startOrEnd) {
								model.setStartTime(timer);
							} else {
								model.setEndTime(timer);
							}

							updateView(model);
							// Clearing it lets the next change start a new debounce cycle.
							runnable = null;

						} else {
							handler.postDelayed(runnable, DELAY_BEFORE_NEXT_RUN);
						}
					}
				};

				handler.postDelayed(runnable, DELAY_BEFORE_NEXT_RUN);
			}
		}

		public int getHourOfDay() {
			return hourOfDay;
		}

		public int getMinute() {
			return minute;
		}
	}
}
