package nl.daldevio.android.link.automation.action.led.base;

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
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.automation.task.edit.input.led.LedPresetInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.led.LightDeviceAction;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateColorModel;
import nl.daldevio.android.link.library.link.device.model.led.base.LedStateModel;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;

/**
 * Edit screen for light actions: an on/off list plus settings with a brightness slider that are
 * shown only when the status is On. Subclasses may replace the layout and the action type.
 */
public class LedActionEditScreen<D extends DeviceModel, A extends LightDeviceAction> extends ActionEditScreen<D, A> {


	private static final String TAG = LedPresetInputFragment.class.getSimpleName();
	protected BrightnessSlider brightnessSlider;
	private RecyclerView onOffList;
	private SwitchStateAdapter onOffAdapter;
	private View settingsView;
	public static final String AUTOMATIC_OFF_INPUT_SCREEN_KEY = "automatic_off_input";
	// Brightness stuff
	/**
	 * True if the user is currently interacting with the slider, in that case
	 * the slider is not moved to the brightness of a new state
	 */
	protected boolean userIsInteracting = false;
	protected LedStateModel userInteractState;

	protected LedStateModel lastAnimatedState;
	private EnablingViewPager modePager;

	/**
	 * An overriding layout must still contain loadingLayout, onOffList, thisDeviceHeader,
	 * settingsView and brightnessSlider, because onCreateView looks them all up.
	 */
	protected int getLayoutResource() {
		return R.layout.fragment_automation_led_input;
	}

	protected ActionType getDeviceActionType() {
        return ActionType.LightDeviceAction;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		//Inflate the layout
		View view = inflater.inflate(getLayoutResource(), null);

		// INVISIBLE rather than GONE, so the loading layout keeps its space in the layout.
		view.findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);

		onOffList = (RecyclerView) view.findViewById(R.id.onOffList);
		LinearLayoutManager onOffLayoutManager = new LinearLayoutManager(view.getContext());
		onOffList.setLayoutManager(onOffLayoutManager);

		onOffAdapter = new SwitchStateAdapter(SwitchStateStatus.Unknown);
		onOffList.setAdapter(onOffAdapter);
		//Don't show the divider after the last item
		onOffAdapter.setShowShowLastDivider(false);

		((TextView)view.findViewById(R.id.thisDeviceHeader)).setText(getString(R.string.automation_device_input_main_status_section_title, getString(DeviceHelpers.get(getDevice()).getTypeNameResource())));
		settingsView = view.findViewById(R.id.settingsView);

		brightnessSlider = (BrightnessSlider) view.findViewById(R.id.brightnessSlider);
		brightnessSlider.setOnSeekBarChangeListener(onBrightnessChangeListener);

		return view;
	}

	/*
     * On Resume:
     * When the view has become visible we can update the UI, so users can start editing the value
     */
    @Override
    public void onResume() {
        super.onResume();

	    // Registered here and unregistered in onPause, so list clicks are handled only while the
	    // screen is resumed.
	    getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));

        if (getInitialAction() == null) {
            Toast.makeText(getActivity(), "No task to edit provided, going back", Toast.LENGTH_SHORT).show();
			// Inside AutomationActivity a back press lets the activity handle navigation. Any
			// other host activity is finished.
			if (getActivity() instanceof AutomationActivity) {
				getActivity().onBackPressed();
			} else {
				getActivity().finish();
			}
        }

	    Log.d(TAG, "updating screen onresume" + getValueToUse());
	    //Update the UI
        updateView(getValueToUse());

    }


    /*
	 * On Pause:
	 * Unregister the reciever
	 *
	 */
    @Override
	public void onPause() {
		super.onPause();

        //Remove the receiver
		getActivity().unregisterReceiver(onOffReceiver);
	}

	/*
	 * updating
	 */

	@Override
	protected void updateView(A action) {
		if(action != null) {
			//Get the current lamp status and state, we either use the state coming from the
			//task that we just got, or we use the last run state, if this fails we
			//use some defaults that should always work
			LedStateModel lampStateToUse = getLedStateFromTask(action);
			LedStateModel currentStateToUse = getCurrentStateToUse();
			Log.d(TAG, "new led state " + lampStateToUse);

			//Update the UI based on the state we use according to the above contract
			SwitchStateStatus selectedState = lampStateToUse != null ?  lampStateToUse.getStatus(): SwitchStateStatus.Unknown;
			onOffAdapter.setSelected(selectedState !=null ?selectedState: SwitchStateStatus.Unknown);
			onOffAdapter.notifyDataSetChanged();

			// Off and Unknown both hide the settings, including the slider.
			int visibilityStatus = selectedState == SwitchStateStatus.On ? View.VISIBLE: View.GONE;
			settingsView.setVisibility(visibilityStatus);
			Log.d(TAG, "settingsView"+ (visibilityStatus == View.VISIBLE ? "Visible" :"gone"));



			// The slider is only moved when the action carries a state.
			if (getLedStateFromTask(action) != null) {
				//Get the color model we will be working with from the state coming from the task
				LedStateModel stateToUse = lampStateToUse;

				//The color may be null
				LedStateColorModel colorToUse = stateToUse.getColor() != null ? stateToUse.getColor(): null;

				//Should we animate to the new slider status
				boolean animateToNewStatus = lastAnimatedState == null || (!lastAnimatedState.equals(lampStateToUse)) ? true : false;

				//However only animate if :
				// * The user is not interacting with the slider
				// * The new state is different then the last shown state
				// * The new state is actually valid
				animateToNewStatus = userIsInteracting || !animateToNewStatus || action.equals(currentStateToUse)
						|| colorToUse == null || !colorToUse.hasValidHue() || !colorToUse.hasValidBrightness() || !colorToUse.hasValidSaturation() ? false : true;


				//If update the slider to the new state
				if (animateToNewStatus) {
					// Reached only when the user is not dragging, the action differs from the
					// current state, and the color has a valid hue, saturation and brightness, so
					// colorToUse is non-null here.
					Integer brightness = colorToUse.getBrightness();
					//Set it on the slider
					brightnessSlider.setBrightness(brightness);
				}
			}

			//Animate to new task state if the state has changed
			if (lampStateToUse !=null){
				// Keep a separate copy. getCurrentStateToUse falls back to it when the current
				// value has no state.
				lastAnimatedState = new LedStateModel(lampStateToUse);
			}
			///Update the activity
			if(getActivity() instanceof TaskEditInterface) {
				((TaskEditInterface)getActivity()).setCurrentDevice(getDevice(), false);
				Log.d(TAG, "updating task activity" + action);
			}
			//If we received a new task save it as the active task
			setCurrentAction(action, false);
			//Send updateview requests to super
			super.updateView(action);
		}
	}

	/*
     * Utility methods
     */

	/*
	 * get the state that is currently set in the provided task
	 *
	 */
	protected LedStateModel getLedStateFromTask(LightDeviceAction task) {
		LedStateModel ledState = null;
		if(task != null) {
			ledState = task.getState();
		} else {
			//Warn because something weird is going on
			Log.d(TAG, "Did not find device action in task");
		}

		return ledState;
	}


	/*
	* Get the currently usedable state, first we check if there isn't a provided one from the task
	* if that works use that. If that fails check if we have run any actions before use the last run
	* one, if that fails assume a led is off and set a default color to ues.
	*/
	protected LedStateModel getCurrentStateToUse() {

		//Try getting the state from the task
		LedStateModel stateToUse = getLedStateFromTask((LightDeviceAction)getValueToUse());

		//if that fails check if we have previoisly ran actions
		if (stateToUse == null) {
			// Fallback order: the state of the current value, then the last applied state, then
			// the empty default. The result is never null.
			stateToUse = lastAnimatedState;
		}
		//If that also fails we will asume the led is of and add in a default stat
		if (stateToUse == null) {
			stateToUse = getEmptyState();
		}

		return stateToUse;
	}


	/*
      * create empty state for given mode returns state when there is non
      *
      */
	private LedStateModel getEmptyState() {
		// Arguments are hue, saturation and brightness, in the same order as in the slider
		// listener: hue 100, saturation 0, brightness 10.
		LedStateColorModel colorToUse =  new LedStateColorModel(100, 0,10);
		SwitchStateStatus selectedState = SwitchStateStatus.Unknown;
		//Return empty state for this brightness
		LedStateModel emptyState = new LedStateModel();
		emptyState.setStatus(selectedState);
		emptyState.setColor(colorToUse);
		return emptyState;
	}


	/*
	Brightness slider
	 */


	/**
	 * On seek bar change listener for the brightness, when this happends, updates
	 * the action with the selected brightness
	 */
	protected SeekBar.OnSeekBarChangeListener onBrightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

		LedStateModel currentInteractState;

		// In milliseconds. Changes made within 250 ms of touch-down are only remembered until
		// release. For example, a change 300 ms after touch-down is sent immediately, while one at
		// 200 ms waits for onStopTrackingTouch.
		final int sliderTimeThreshold = 250;
		long startTracking = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			//Progress changed, build a new state with the new brightness
			if (fromUser) {

				// getCurrentStateToUse never returns null, so the fallbacks for hue and saturation
				// below are not taken.
				LedStateModel currentStatus = getCurrentStateToUse();
				//get the hue from current color, if that failed use 60 (yellowish color)
				Integer hue = currentStatus!=null ? currentStatus.getHue(): 60;
				//get the sat from current color
				Integer sat = currentStatus!=null ? currentStatus.getSat(): modePager.getCurrentItem() == 0 ? 0:100;

				//re-intor brightness
				Integer newBrightness = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());

				//Create the new state
				LedStateColorModel color = new LedStateColorModel(hue, sat, newBrightness);
				LedStateModel newState = new LedStateModel();
				// Any slider move makes the status On, even if the action was Off.
				newState.setStatus(SwitchStateStatus.On);
				newState.setColor(color);
				//We have the user interacting state, update it
				userInteractState = newState;
				userIsInteracting = true;
				currentInteractState=newState;
				//send the new state once the threshold since the start of tracking has passed
				if ((System.currentTimeMillis() - startTracking) > sliderTimeThreshold) {
					getAndSetNewLampState();

				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			//Start tracking new
			startTracking = System.currentTimeMillis();
			userIsInteracting = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			//send the new state
			getAndSetNewLampState();
			// The flag is cleared only after the final send, so the updateView this triggers does
			// not move the slider under the user's finger.
			userIsInteracting = false;
		}

		protected void getAndSetNewLampState() {
			// Null until the first user-driven progress change. Nothing is sent before that.
			if(currentInteractState != null) {
				//update the task with the new state change
				//Get the current status of the task
				A newTask = (A) ActionModel.deepClone(getCurrentAction());

				if (newTask == null) {
					Log.e(TAG, "Could not set status, no task provided, action not found");
				} else {
					//Set the new task
					newTask.setState(currentInteractState);
					Log.d(TAG, "silder - new task = " + getValueToUse());
					updateView(newTask);
				}
			}

		}
	};

	/*
   * Broadcast receiver for on off items clicks
   */
	private BroadcastReceiver onOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {


			//Get the new on off value from the intent
			SwitchStateStatus newValue = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");

			//Get an empty state and the current task state of this action
			LedStateModel taskState = getLedStateFromTask((LightDeviceAction)getCurrentAction());
			// Start from the empty default, or from a copy of the existing state, so the color is
			// kept and only the status changes.
			LedStateModel editedState = getEmptyState();
			if(taskState != null) {
				// if there was a state set, this will be our base for the changed state
				editedState = new LedStateModel(taskState);
			}


			//change the status in our edited state
			editedState.setStatus(newValue);


			//Clone the task so we can work with isolated instance.
			A newTask = (A) ActionModel.deepClone(getCurrentAction());

			if (newTask == null) {
				Log.e(TAG, "Could not set status, no task provided, action not found");
			} else {
				newTask.setState(editedState);
                //if no status was chosen, clear the state
				if (newValue == SwitchStateStatus.Unknown || newValue == null ){
                    newTask.setState(new LedStateModel());
                }
			}

			//Update the UI based on the new task state
			Log.d(TAG, "updating screen on off" + newTask);
			updateView(newTask);
		}
	};


}
