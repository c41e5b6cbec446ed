/*
 * Edits a dimmer action with an on/off list and a brightness slider. Slider changes come through
 * the seek-bar listener. On/off picks arrive as broadcasts, which are handled only between
 * onResume and onPause. Each change deep-clones the current action, sets a new state on the clone
 * and hands it to updateView. updateView refreshes the list, shows the settings only for On, moves
 * the slider unless the user is dragging it, records lastAnimatedState and stores the action as
 * current. The stored action becomes the base for the next clone.
 */
package nl.daldevio.android.link.automation.action.dimmer.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.AutomationActivity;
import nl.daldevio.android.link.automation.action.base.edit.ActionEditScreen;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.dimmer.DimmerSocketDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketModel;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;

public class DimmerActionEditScreen extends ActionEditScreen<DimmerSocketModel, DimmerSocketDeviceAction> {

	/**
	 * A copy of the last state applied to the views. updateView skips any action whose state
	 * equals it, and null forces the next call to redraw.
	 */
	protected DimmerSocketStateModel lastAnimatedState;

	private static final String TAG = "DimmerActionEditScreen";

	private View settingsView;

	/**
	 * Stays true while the slider is being dragged, so updateView does not move the thumb out from
	 * under the finger.
	 */
	protected boolean userIsInteracting = false;
	protected DimmerSocketStateModel userInteractState;

	protected BrightnessSlider brightnessSlider;

	/**
	 * Throttles slider updates. Changes within the first 250 ms of a touch only record the state,
	 * and later changes and the release apply it.
	 */
	protected SeekBar.OnSeekBarChangeListener onBrightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {
		DimmerSocketStateModel currentInteractState;
		long startTracking = 0;
		// For example, a touch that starts at t=1000 is not applied for a change at t=1100 (100
		// ms), but is applied at t=1300 (300 ms). startTracking is reset only on a new touch, so
		// once past the threshold every change applies.
		final int sliderTimeThreshold = 250;

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean mentionFromUser) {
			if (mentionFromUser) {
				// Brightness is read from the slider's own progress through the slider's
				// conversion, not taken from the callback argument.
				int newBrightness = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());


				DimmerSocketStateModel newState = new DimmerSocketStateModel();
				// Moving the slider always produces an On state.
				newState.setStatus(SwitchStateStatus.On);
				newState.setBrightness(newBrightness);
				userInteractState = newState;
				userIsInteracting = true;
				currentInteractState = newState;

				if (System.currentTimeMillis() - startTracking > sliderTimeThreshold) {
					getAndSetNewLampState();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			startTracking = System.currentTimeMillis();
			userIsInteracting = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The release applies the final position even inside the 250 ms window. The flag is
			// cleared only afterwards, so that updateView still leaves the slider where the user
			// put it.
			getAndSetNewLampState();
			userIsInteracting = false;
		}

		// Does nothing until the user has changed the slider at least once. Cloning keeps the
		// stored action unchanged until updateView compares and stores the new one.
		protected void getAndSetNewLampState() {
			if (currentInteractState != null) {
				DimmerSocketDeviceAction action = (DimmerSocketDeviceAction) ActionModel.deepClone(getCurrentAction());

				if (action == null) {
					Log.e(TAG, "Could not set status, no task provided, action not found");
					return;
				}

				action.setState(currentInteractState);
				Log.d(TAG, "silder - new task = " + getValueToUse());
				updateView(action);
			}
		}
	};

	private SwitchStateAdapter onOffAdapter;
	private RecyclerView onOffList;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutResource(), null);
		rootView.findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);
		// New views show nothing yet, so the next updateView must apply its state in full.
		lastAnimatedState = null;

		// On/off state list
		onOffList = (RecyclerView) rootView.findViewById(R.id.onOffList);

		// The list starts with Unknown selected, and updateView sets the real selection.
		RecyclerView.LayoutManager onOffListLayoutManager = new LinearLayoutManager(rootView.getContext());
		onOffList.setLayoutManager(onOffListLayoutManager);

		onOffAdapter = new SwitchStateAdapter(SwitchStateStatus.Unknown);
		onOffList.setAdapter(onOffAdapter);
		onOffAdapter.setShowShowLastDivider(false);

		((TextView) rootView.findViewById(R.id.thisDeviceHeader)).setText(getString(R.string.automation_device_input_main_status_section_title, getString(DeviceHelpers.get(getDevice()).getTypeNameResource())));

		settingsView = rootView.findViewById(R.id.settingsView);
		brightnessSlider = (BrightnessSlider) rootView.findViewById(R.id.brightnessSlider);
		// The listener is attached only after brightnessSlider is assigned, because the listener
		// reads that field.
		brightnessSlider.setOnSeekBarChangeListener(onBrightnessChangeListener);

		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();

		// The same string serves as the filter action and as the extra key that onReceive reads.
		getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));
		// With no action to edit, the screen leaves: by a back press inside AutomationActivity,
		// otherwise by finishing the activity.
		if (getInitialAction() == null) {
			Toast.makeText(getActivity(), "No task to edit provided, going back", Toast.LENGTH_SHORT).show();
			if (getActivity() instanceof AutomationActivity) {
				getActivity().onBackPressed();
			} else {
				getActivity().finish();
			}
		}
		Log.d(TAG, "updating screen onresume" + getValueToUse());
		// Because onCreateView clears lastAnimatedState, the first resume after views are built
		// redraws everything. A resume with an unchanged state and no new views is skipped.
		updateView(getValueToUse());

	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(onOffReceiver);
	}

	@Override
	protected void updateView(DimmerSocketDeviceAction deviceAction) {
		// Picking the same state twice redraws only once, because the second state equals
		// lastAnimatedState.
		if (deviceAction != null && (lastAnimatedState == null || !lastAnimatedState.equals(getDimmerState(deviceAction)))) {
			DimmerSocketStateModel newDeviceState = getDimmerState(deviceAction);
			// This is read before setCurrentAction below, so it reflects the value shown before
			// this update.
			DimmerSocketStateModel currentStateToUse = getCurrentStateToUse();


			// A null state leaves Unknown selected in the list.
			SwitchStateStatus switchStateStatus = SwitchStateStatus.Unknown;
			if (newDeviceState != null) {
				switchStateStatus = newDeviceState.getStatus();
			}
			onOffAdapter.setSelected(switchStateStatus);
			onOffAdapter.notifyDataSetChanged();

			int settingsVisibility = View.GONE;
			if (switchStateStatus == SwitchStateStatus.On) {
				settingsVisibility = View.VISIBLE;
			}

			settingsView.setVisibility(settingsVisibility);
			Log.d(TAG, "settingsView" + (settingsVisibility == View.VISIBLE ? "Visible" : "gone"));


			if (getDimmerState(deviceAction) != null) {

				DimmerSocketStateModel state = getDimmerState(deviceAction);
				boolean animate = lastAnimatedState == null || !lastAnimatedState.equals(deviceAction);
				// The slider is moved only when the user is not dragging and the state has a valid
				// brightness, among the other checks on this line.
				boolean updateBrightness = (userIsInteracting || !animate || deviceAction.equals(currentStateToUse) || state == null ||
						!state.hasValidBrightness() || !state.hasValidBrightness() || !state.hasValidBrightness()) ?
						false : true;
				if (updateBrightness) {
					Integer newBrightness = state.getBrightness();
					brightnessSlider.setBrightness(newBrightness);
				}
			}
			if (newDeviceState != null) {
				// A copy is stored, so later changes to the action's state object cannot shift the
				// baseline used for comparison.
				lastAnimatedState = new DimmerSocketStateModel(newDeviceState);
			}
			// This makes the shown action the one that the next slider or on/off change clones
			// from.
			setCurrentAction(deviceAction, false);

			super.updateView(deviceAction);
		}
	}

	protected DimmerSocketStateModel getDimmerState(DimmerSocketDeviceAction deviceAction) {
		if (deviceAction != null) {
			return deviceAction.getState();
		} else {
			Log.d(TAG, "Did not find device action in task");
		}
		return null;
	}

	/**
	 * Fallback order is the state of the value in use, then the last applied state, then a fresh
	 * Unknown state.
	 */
	protected DimmerSocketStateModel getCurrentStateToUse() {
		DimmerSocketStateModel dimmerState = getDimmerState(getValueToUse());
		if (dimmerState != null) {
			return dimmerState;
		} else if (lastAnimatedState != null) {
			return lastAnimatedState;
		} else {
			return getEmptyState();
		}
	}

	/**
	 * Used when no earlier state exists, so a first on/off pick starts from brightness 10.
	 */
	private DimmerSocketStateModel getEmptyState() {
		SwitchStateStatus switchStateStatus = SwitchStateStatus.Unknown;
		DimmerSocketStateModel newState = new DimmerSocketStateModel();
		newState.setStatus(switchStateStatus);
		newState.setBrightness(10);
		return newState;
	}

	protected ActionType getDeviceActionType() {
		return ActionType.DimmerDeviceAction;
	}

	private BroadcastReceiver onOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SwitchStateStatus state = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");

			DimmerSocketStateModel oldDimmerState = getDimmerState(getCurrentAction());
			DimmerSocketStateModel updateDimmerState = getEmptyState();
			if (oldDimmerState != null) {
				// Copying keeps the previous brightness and changes only the status. For example,
				// On at 40 becomes Off at 40.
				updateDimmerState = new DimmerSocketStateModel(oldDimmerState);
			}


			updateDimmerState.setStatus(state);
			//Create new action and make sure it is an actual copy
			DimmerSocketDeviceAction newAction = (DimmerSocketDeviceAction) ActionModel.deepClone(getCurrentAction());

			if (newAction == null) {
				Log.e(TAG, "Could not set status, no task provided, action not found");
			} else {
				newAction.setState(updateDimmerState);

				// Unknown, or a missing extra, replaces the state with a default-constructed model
				// and drops the brightness.
				if (state == SwitchStateStatus.Unknown || state == null) {
					newAction.setState(new DimmerSocketStateModel());
				}
			}

			Log.d(TAG, "updating screen on off" + newAction);
			// newAction may be null here, and updateView ignores null.
			updateView(newAction);
		}
	};

	protected int getLayoutResource() {
		return R.layout.fragment_action_dimmer_input;
	}

}
