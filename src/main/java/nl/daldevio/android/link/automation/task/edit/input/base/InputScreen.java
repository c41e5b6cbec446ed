/*
 * Base fragment for screens that edit an automation task shared with a hosting TaskEditInterface
 * activity. On attach it takes a deep copy of the activity's task as the initial value. On resume
 * it wires the toolbar's navigation button and title, and if the activity's task has changed since
 * then, it passes a copy to updateView and adopts that copy as the new initial value.
 * getValueToUse prefers the current value and falls back to the initial one.
 */
package nl.daldevio.android.link.automation.task.edit.input.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.ui.ToolbarHelper;

public abstract class InputScreen extends Fragment {
	private static final String TAG = "InputScreen";

	private TaskEditInterface resultCallback;
	private TaskModel initialValue;
	private TaskModel currentValue;

	protected Toolbar toolbar;

	public InputScreen() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Loading on attach gives subclasses an initial value before their views are created.
		getInitialValueFromActivity();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		getInitialValueFromActivity();
	}

	protected abstract AutomationInputScreenType getInputScreenType();

	protected abstract String getTitle();

	protected abstract int getIconResource();


	public void getInitialValueFromActivity() {
		if (getActivity() instanceof TaskEditInterface) {
			// Deep copy, so later edits to the activity's task don't move the baseline that
			// shouldSaveResult compares against.
			initialValue = TaskModel.deepClone(((TaskEditInterface) getActivity()).getCurrentTask());
		}
	}

	public TaskModel getInitialValue() {
		return initialValue;
	}

	public void setInitialValue(TaskModel initialValue) {
		this.initialValue = initialValue;
	}

	public TaskModel getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(TaskModel currentValue) {
		this.currentValue = currentValue;
	}

	public TaskEditInterface getResultCallback() {
		return resultCallback;
	}

	public void setResultCallback(TaskEditInterface resultCallback) {
		this.resultCallback = resultCallback;
	}

	private void onBackPressed() {
		if (shouldSaveResult()) {
			saveResult(getCurrentValue());
		} else if (getResultCallback() != null) {
			getResultCallback().onInputCancel(this);
		}
	}

	public TaskModel getValueToUse() {
		return getCurrentValue() != null ? getCurrentValue() : getInitialValue();
	}

	/**
	 * With no initial value, any non-null current value counts as a change; otherwise
	 * TaskModel.equals decides, so a null current value against a set initial value also counts.
	 */
	boolean shouldSaveResult() {
		return getInitialValue() == null ? getCurrentValue() != null : !getInitialValue().equals(getCurrentValue());
	}

	private void saveResult(TaskModel value) {
		if (resultCallback != null) {
			resultCallback.onInputResult(value, this);
		}
	}

	@Override public void onResume() {
		super.onResume();

		// Requires the host activity's layout to contain a Toolbar with this id.
		toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Log.d(TAG, "backpressed");
				// perform back
				if (getActivity() != null) {
					getActivity().onBackPressed();
				} else {
					// without an activity, drop this listener and click again
					toolbar.setNavigationOnClickListener(null);
					v.performClick();
				}
			}
		});
		ToolbarHelper.setTitle(toolbar, "" + getTitle());

		if (getActivity() instanceof TaskEditInterface) {
			TaskModel task = ((TaskEditInterface) getActivity()).getCurrentTask();

			// Only a task that differs from the baseline is adopted, so resuming with an unchanged
			// task keeps the screen's own state.
			if (task != null && !task.equals(getInitialValue())) {
				Log.d(TAG, "new initial " + task);
				updateView(TaskModel.deepClone(task));
				initialValue = TaskModel.deepClone(task);
			}
		}
	}

	protected void updateView(TaskModel model) {
		// Writes the model back to a TaskEditInterface host; any other host ignores it.
		if (getActivity() instanceof TaskEditInterface) {
			((TaskEditInterface) getActivity()).setCurrentTask(model, false);
			Log.d(TAG, "updating task activity" + model);
		}
	}
}
