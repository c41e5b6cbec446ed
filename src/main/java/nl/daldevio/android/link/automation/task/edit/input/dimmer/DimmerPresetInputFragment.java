/*
 * Edits the dimmer action of a preset automation task: the on/off choice, preventive mode, the
 * brightness slider, the only-when-dark condition and the automatic-off delay. Each edit
 * deep-clones the task from getCurrentValue(), changes the clone and passes it to updateView.
 * updateView redraws the widgets, records lastAnimatedState, passes the device to a
 * TaskEditInterface activity and stores the clone with setCurrentValue, so the next edit starts
 * from it. On/off choices arrive as a broadcast that is registered in onResume and unregistered in
 * onPause, so they reach the screen only while it is resumed. Preventive mode is a flag on the
 * device model, not on the task; when the preset allows it, it overrides the on/off selection and
 * hides the settings.
 */
package nl.daldevio.android.link.automation.task.edit.input.dimmer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataFragmentActivity;
import nl.daldevio.android.link.automation.AutomationActivity;
import nl.daldevio.android.link.automation.task.edit.AutomationPresetInterface;
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.automation.task.edit.input.automaticoff.AutomaticOffInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.automaticoff.AutomaticOffUtill;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.base.DeviceInputScreen;
import nl.daldevio.android.link.automation.task.edit.input.onoff.adapter.SwitchStateAdapter;
import nl.daldevio.android.link.device.base.helper.DeviceHelper;
import nl.daldevio.android.link.device.base.helper.DeviceHelpers;
import nl.daldevio.android.link.device.led.base.ui.BrightnessSlider;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.AutoDeviceOff;
import nl.daldevio.android.link.library.link.automation.model.action.device.dimmer.DimmerSocketDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.time.OnlyWhenDarkCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.dimmer.DimmerSocketStateModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;

/**
 * Input screen for the dimmer action of a preset automation.
 *
 * While the slider is dragged, every change event updates the task once the drag
 * has lasted longer than the slider time threshold.
 *
 * The task is always updated when the slider is released.
 */
public class DimmerPresetInputFragment extends DeviceInputScreen {

    private static final String TAG = "DimmerPresetInputFragment";


    /**
     * Copy of the dimmer state from the last task drawn by updateView. It is the baseline for
     * deciding whether the slider must move, and the fallback in getCurrentStateToUse when the
     * current task has no dimmer action.
     */
    protected DimmerSocketStateModel lastAnimatedState;

    /**
     * Latest state built from a user change of the slider, always with status On.
     */
    protected DimmerSocketStateModel userInteractState;

    //This is the slider
    protected BrightnessSlider brightnessSlider;

    //Holds the on/off buttons
    private RecyclerView onOffList;
    /**
     * Created with Unknown selected; updateView sets the real selection, or null while preventive
     * mode is shown.
     */
    private SwitchStateAdapter onOffAdapter;

    /**
     * settingsView wraps the brightness slider and the extra settings, and updateView shows it
     * only for status On outside preventive mode.
     */
    private View divider, settingsView;


    /**
     * The preventive row is visible only when the preset enables preventive mode in automations.
     */
    private View preventiveRow;
    private TextView preventiveLabel;
    private RadioButton preventiveButton;
    private View preventiveDesc;

    /**
     * The toggle mirrors whether the task has an OnlyWhenDark condition.
     */
    private View onlyDarkRow;
    private SwitchCompat onlyDarkToggle;

    /**
     * Tapping this row opens AutomaticOffInputFragment; the value text shows the delay of the
     * task's AutoDeviceOff action.
     */
    private View automaticOffRow;
    private TextView automaticOffValue;


    /**
     * True from the start of a drag until release. While it is true, updateView leaves the slider
     * alone so it does not move under the user's finger.
     */
    protected boolean userIsInteracting = false;

    /**
     * Read from the activity in getInitialValueFromActivity; onCreateView and updateView pass it
     * to PresetHelpers to decide whether preventive mode is offered.
     */
    private LinkPresetEnum preset;

    /**
     * Takes the chosen SwitchStateStatus from the extra "on_off_input_broadcast", applies it to a
     * clone of the task and redraws.
     */
    private BroadcastReceiver onOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SwitchStateStatus newStatus = (SwitchStateStatus) intent.getSerializableExtra("on_off_input_broadcast");

            //Get current status
            DimmerSocketStateModel dimmerStateModel = getDimmerState(getCurrentValue());
            // Copying the existing state keeps its brightness, so a state On at 60 switched to Off
            // still holds 60. With no dimmer action, the default is Unknown at brightness 10.
            DimmerSocketStateModel newState = getEmptyState();
            if (dimmerStateModel != null) {
                newState = new DimmerSocketStateModel(dimmerStateModel);
            }

            //create new status by always cloning old one and set status
            newState.setStatus(newStatus);

            //Make sure we don't mutate actual task
            TaskModel clonedTask = TaskModel.deepClone(getCurrentValue());

            // If there is no task or no dimmer action, only the device change below is applied,
            // and updateView receives the clone unchanged or null.
            if (clonedTask != null && clonedTask.getActionOfType(DimmerSocketDeviceAction.class) != null) {

                //set action status
                DimmerSocketDeviceAction action = (DimmerSocketDeviceAction) clonedTask.getActionOfType(DimmerSocketDeviceAction.class);
                if(action != null) {
                    action.setState(newState);

                    //Make sure to remove all non selected action when status is unknown!
                    if (newStatus == SwitchStateStatus.Unknown || newStatus == null) {
                        // An Unknown or null choice strips the task to the dimmer action and the
                        // SpecificPreset condition, which drops only-when-dark and automatic-off.
                        // It then resets the state to a fresh default model.
                        clonedTask.removeAllActionsExceptType(getDeviceActionType());
                        clonedTask.removeAllConditionsExceptType(ConditionType.SpecificPreset);

                        //set action status, light out when unknown status
                        action.setState(new DimmerSocketStateModel());

                    }
                } else {
                    Log.e(TAG, "Could not set status, action not found");
                }
            } else {
                Log.e(TAG, "Could not set status, no task provided, action not found");
            }

            //Selecting an on/off state disables preventive mode
            DeviceModel deviceChanges = DeviceModel.deepClone(getDevice());
            // The device is cloned before the change so the model held by the fragment is never
            // edited in place; an explicit on/off choice always leaves preventive mode.
            deviceChanges.setPreventive(false);

            setDevice(deviceChanges);
            // The host activity gets the changed device at once; the boolean passed is the same
            // one updateView passes.
            if(getActivity() instanceof TaskEditInterface) {
                try {
                    ((TaskEditInterface) getActivity()).setCurrentDevice(deviceChanges, false);
                } catch (ClassCastException e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            Log.d(TAG, "updating screen on off" + clonedTask);
            // updateView ignores a null task, so a missing current value leaves the screen as it
            // was.
            updateView(clonedTask);

        }
    };

    /**
     * isPressed() lets only real taps through. updateView also detaches this listener while it
     * sets the toggle, so programmatic changes never edit the task.
     */
    private CompoundButton.OnCheckedChangeListener onlyDarkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if(compoundButton.isPressed()){
                TaskModel clonedTask = TaskModel.deepClone(getCurrentValue());
                enableOnlyWhenDark(clonedTask, checked);
                updateView(clonedTask);
            }
        }
    };

    /**
     * Listens to input change
     */
    protected SeekBar.OnSeekBarChangeListener onBrightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Time the current drag started, used to hold back task updates at the very start of a
        // drag.
        long startTracking = 0; //ms
        final int sliderTimeThreshold = 250; //ms
        // Kept after release, so getAndSetNewLampState on the next release uses it if no progress
        // change happened in between.
        DimmerSocketStateModel currentInteractState;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //Make sure we are not saving when view just updates without user inflicting
            if (fromUser) {

                //Get the new brightness for lamp
                int brightnessPercentage = BrightnessSlider.progressToBrightness(brightnessSlider.getProgress());
                // A slider change always means On; brightness is read from the slider itself and
                // converted with progressToBrightness.
                DimmerSocketStateModel newState = new DimmerSocketStateModel();
                newState.setStatus(SwitchStateStatus.On);
                newState.setBrightness(brightnessPercentage);

                userInteractState = newState;

                //Always set true even tough we probably already done that
                userIsInteracting = true;

                currentInteractState = newState;

                //if time passed since the drag started is more than treshold, update the task
                long timePassed = System.currentTimeMillis() - startTracking;
                // Example: with the touch starting at t=0, a change at 100 ms only records the
                // state, while changes at 300 ms and later each push a task update.
                if(timePassed > sliderTimeThreshold){
                    getAndSetNewLampState();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Resetting the start time on each touch makes the 250 ms hold-back apply to every new
            // drag.
            startTracking = System.currentTimeMillis();
            userIsInteracting = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Release always pushes the final value, which covers drags shorter than the
            // threshold. The flag is cleared afterwards, so this last updateView still skips
            // moving the slider.
            getAndSetNewLampState();

            //Always set false now we are done
            userIsInteracting = false;
        }

        /**
         * Puts the new state in a copy of the task and updates the view with it
         */
        protected void getAndSetNewLampState(){

            //Only proceed if we already have wrapped new state
            if(currentInteractState != null) {
                // Always starts from the task currently shown, so updates made earlier in the same
                // drag are replaced, not stacked.
                TaskModel clonedTask = TaskModel.deepClone(getCurrentValue());
                // Looks the action up by getDeviceActionType(), so a subclass overriding that type
                // is edited here too.
                if (clonedTask != null && clonedTask.getActionOfType(getDeviceActionType()) != null) {

                    DimmerSocketDeviceAction action = (DimmerSocketDeviceAction) clonedTask.getActionOfType(getDeviceActionType());
                    if (action == null) {
                        Log.e(TAG, "Could not set status, action not found");
                    } else {
                        action.setState(currentInteractState);
                        Log.d(TAG, "silder - new task = " + getValueToUse());
                        updateView(clonedTask);
                    }
                } else {
                    Log.e(TAG, "Could not set status, no task provided, action not found");
                }

            }
        }
    };

    @Override
    public void getInitialValueFromActivity() {
        super.getInitialValueFromActivity();
        // If the activity does not implement AutomationPresetInterface, the preset stays unset.
        if(getActivity() instanceof AutomationPresetInterface){
            try {
                setPreset(((AutomationPresetInterface) getActivity()).getPreset());
            } catch (ClassCastException e){
                Log.e(TAG, e.getMessage());
            }
        }
        super.getInitialValueFromActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the fragment container
        // when it is attached.
        View v = inflater.inflate(getLayoutResource(), null);

        //Hide loading layout
        v.findViewById(R.id.loadingLayout).setVisibility(View.INVISIBLE);

        //Add list with main status mode options
        onOffList = (RecyclerView) v.findViewById(R.id.onOffList);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(v.getContext());
        onOffList.setLayoutManager(layoutManager);
        // Starts at Unknown; the first updateView in onResume selects the task's real status.
        onOffAdapter = new SwitchStateAdapter(SwitchStateStatus.Unknown);
        onOffList.setAdapter(onOffAdapter);

        //Show last divider if preset enables preventive mode
        onOffAdapter.setShowShowLastDivider(PresetHelpers.get(getPreset()).enablesPreventiveInAutomation());

        //Setup preventive mode
        preventiveRow = v.findViewById(R.id.preventiveRow);
        // Sets preventive on a clone of the device and redraws with the task unchanged; updateView
        // then selects preventive instead of an on/off state.
        preventiveRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DeviceModel changedDevice = DeviceModel.deepClone(getDevice());
                changedDevice.setPreventive(true);
                setDevice(changedDevice);
                updateView(getCurrentValue());
            }
        });
        preventiveLabel = (TextView) v.findViewById(R.id.title);
        preventiveLabel.setText(R.string.home_settings_preventive_lighting);
        // Hides the row's own divider, since the on/off list draws its last divider when
        // preventive mode is enabled.
        preventiveRow.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        preventiveButton = (RadioButton) preventiveRow.findViewById(R.id.selected_indicator);
        // Uses the same preset check as updateView, so the row appears exactly when preventive
        // mode can be selected.
        preventiveRow.setVisibility(PresetHelpers.get(getPreset()).enablesPreventiveInAutomation() ? View.VISIBLE : View.GONE);

        //Set  Lamp actions header text
        TextView headerView = (TextView) v.findViewById(R.id.lampActionHeader);
        // Fills the section title with the type name of the device being edited.
        headerView.setText(getString(R.string.automation_device_input_main_status_section_title,
                getString(DeviceHelpers.get(device).getTypeNameResource())));

        //init settings
        settingsView = v.findViewById(R.id.settingsView);
        brightnessSlider = (BrightnessSlider) v.findViewById(R.id.brightnessSlider);
        brightnessSlider.setOnSeekBarChangeListener(onBrightnessChangeListener);

        onlyDarkRow = v.findViewById(R.id.onlyWhenDarkRow);
        TextView onlyDarkMain = (TextView) onlyDarkRow.findViewById(R.id.toggleLabel);
        onlyDarkMain.setText(R.string.automation_only_when_dark);
        onlyDarkToggle = (SwitchCompat) onlyDarkRow.findViewById(R.id.toggleSwitch);
        // Attached here so user taps reach onlyDarkListener; updateView re-attaches it after each
        // programmatic change.
        onlyDarkToggle.setOnCheckedChangeListener(onlyDarkListener);

        automaticOffRow = v.findViewById(R.id.automaticOffRow);
        TextView autoOffText = (TextView) automaticOffRow.findViewById(R.id.valueLabel);
        autoOffText.setText(R.string.automation_automatic_off);
        automaticOffValue = (TextView) automaticOffRow.findViewById(R.id.valueText);

        // Opening the automatic-off input needs the host activity to be an
        // AppWidePopUpDataFragmentActivity, as openAutomaticOffInput casts it.
        automaticOffRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAutomaticOffInput();
            }
        });

        preventiveDesc = v.findViewById(R.id.preventiveLightingDesc);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps registrations paired across each
        // resume and pause.
        getActivity().registerReceiver(onOffReceiver, new IntentFilter("on_off_input_broadcast"));

        // Without a task to edit, the screen shows a toast and leaves: AutomationActivity goes
        // back, any other activity finishes. The updateView call after this then returns at once
        // for a null value.
        if(getInitialValue() == null){
            Toast.makeText(getActivity(), "No task to edit provided, going back", Toast.LENGTH_SHORT).show();

            if(getActivity() instanceof AutomationActivity) {
                getActivity().onBackPressed();
            } else {
                getActivity().finish();
            }
        }

        Log.d(TAG, "updating screen onresume" + getValueToUse());
        updateView(getValueToUse());
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(onOffReceiver);
    }

    @Override
    protected AutomationInputScreenType getInputScreenType() {
        return AutomationInputScreenType.Unknown;
    }

    @Override
    protected String getTitle() {
        // Prefers the device's own name and falls back to the type name when no device is set.
        DeviceHelper deviceHelper = DeviceHelpers.get(device);
        return device != null ? device.getName() : getString(deviceHelper.getTypeNameResource());
    }


    /** Update view based on state from task */
    @Override
    protected void updateView(TaskModel task) {

        // A null task leaves the screen, lastAnimatedState and the current value unchanged.
        if (task != null) {
            DimmerSocketStateModel dimmerSocketStateModel = getDimmerState(task);
            // Read before setCurrentValue at the end, so it reflects the previously stored value.
            DimmerSocketStateModel currentState = getCurrentStateToUse();

            //Set values if found
            SwitchStateStatus newStatus = SwitchStateStatus.Unknown;
            // Stays Unknown when the task has no dimmer action.
            if(dimmerSocketStateModel != null){
                newStatus = dimmerSocketStateModel.getStatus();

            }

            // Set buttons to selected
            if(getDevice() != null && getDevice().isPreventive() &&
                    PresetHelpers.get(getPreset()).enablesPreventiveInAutomation()){
                // Preventive mode shows no on/off selection, checks the preventive button and
                // shows its description. It needs both the device flag and a preset that enables
                // it.
                onOffAdapter.setSelected(null);
                preventiveButton.setChecked(true);
                preventiveDesc.setVisibility(View.VISIBLE);
            } else {
                onOffAdapter.setSelected(newStatus != null ? newStatus : SwitchStateStatus.Unknown);
                preventiveButton.setChecked(false);
                preventiveDesc.setVisibility(View.GONE);
            }
            onOffAdapter.notifyDataSetChanged();

            //Make sure to not show settings when is preventive
            int settingsVisibility = (newStatus != SwitchStateStatus.On) ? View.GONE : View.VISIBLE;
            // Example: status On at brightness 40 shows the settings, but the same state with a
            // preventive device under an enabling preset hides them.
            if(getDevice() != null && getDevice().isPreventive() &&
                    PresetHelpers.get(getPreset()).enablesPreventiveInAutomation()){
                settingsVisibility = View.GONE;
            }
            settingsView.setVisibility(settingsVisibility);
            Log.d(TAG, "settingsView"+ (settingsVisibility == View.VISIBLE ? "Visible" : "gone" ));


            if (getDimmerState(task) != null) {
                DimmerSocketStateModel dimmerState = getDimmerState(task);

                //Smart animation when update comes in
                boolean hasProgressChanged = !(lastAnimatedState != null && lastAnimatedState.equals(dimmerState));

                // The slider moves only when no drag is under way, the state differs from
                // lastAnimatedState and the brightness is valid. As a result, the updates caused
                // by a drag never reset the thumb.
                boolean animateSlider = !userIsInteracting &&
                        hasProgressChanged &&
                        !task.equals(currentState) &&
                        dimmerState != null &&
                        dimmerState.hasValidBrightness() &&
                        dimmerState.hasValidBrightness() &&
                        dimmerState.hasValidBrightness();

                if (animateSlider) {
                    Integer brightness = dimmerState.getBrightness();
                    brightnessSlider.setBrightness(brightness);
                }
            }

            boolean hasOnlyWhenDark = task.getConditionOfType(ConditionType.OnlyWhenDark) != null;
            // Removing the listener stops setChecked from re-entering onlyDarkListener and editing
            // the task again.
            onlyDarkToggle.setOnCheckedChangeListener(null);
            onlyDarkToggle.setChecked(hasOnlyWhenDark);
            onlyDarkToggle.setOnCheckedChangeListener(onlyDarkListener);

            // Without an AutoDeviceOff action, -1 is passed to secondsToMinutes for the "not set"
            // text.
            boolean hasAutoOff = task.getActionOfType(AutoDeviceOff.class) != null;
            if(hasAutoOff){
                AutoDeviceOff action = (AutoDeviceOff) task.getActionOfType(AutoDeviceOff.class);
                int seconds = action.getDelayInSeconds();
                automaticOffValue.setText(AutomaticOffUtill.secondsToMinutes(automaticOffValue.getContext(), seconds));
            } else {
                automaticOffValue.setText(AutomaticOffUtill.secondsToMinutes(automaticOffValue.getContext(), -1));
            }



            //Keep settings of last update
            if(dimmerSocketStateModel != null) {
                // Stored as a copy, so later edits to the task's state object do not change the
                // baseline used for the next comparison.
                lastAnimatedState = new DimmerSocketStateModel(dimmerSocketStateModel);
            }

            // Update task for activity interface
            if (getActivity() instanceof TaskEditInterface) {
                ((TaskEditInterface) getActivity()).setCurrentDevice(getDevice(), false);
                Log.d(TAG, "updating task activity" + task);
            }

            // Stored last, after all widgets reflect the task, so the next edit's deep clone
            // starts from what is on screen.
            setCurrentValue(task);

            super.updateView(task);
        }
    }

    protected void openAutomaticOffInput() {
        AutomaticOffInputFragment fragment = new AutomaticOffInputFragment();
        // The cast throws ClassCastException if the host activity is of another type.
        AppWidePopUpDataFragmentActivity activity = (AppWidePopUpDataFragmentActivity) getActivity();
        activity.loadContent(fragment, false, false);
    }

    /**
     * Returns null both when the task is null and when it has no action of getDeviceActionType().
     */
    protected DimmerSocketStateModel getDimmerState(TaskModel task) {
        if (task != null) {

            DimmerSocketDeviceAction action = (DimmerSocketDeviceAction) task.getActionOfType(getDeviceActionType());

            if(action != null) {
                return action.getState();
            }
        }
        Log.d(TAG, "Did not find device action in task");
        return null;
    }

    /**
     * Fallback order: the dimmer state of the value in use, then the last drawn state, then the
     * default Unknown state at brightness 10.
     */
    protected DimmerSocketStateModel getCurrentStateToUse() {
        DimmerSocketStateModel newState = getDimmerState(getValueToUse());

        if (newState != null) {
            return newState;
        } else if (lastAnimatedState != null) {
            return lastAnimatedState;
        } else {
            return getEmptyState();
        }
    }

    /**
     * Fresh default on each call, so callers can change it freely; status Unknown keeps the
     * settings hidden.
     */
    private DimmerSocketStateModel getEmptyState() {
        SwitchStateStatus defaultStatus = SwitchStateStatus.Unknown;
        DimmerSocketStateModel defaultState = new DimmerSocketStateModel();
        defaultState.setStatus(defaultStatus);
        defaultState.setBrightness(10);

        return defaultState;
    }

    /**
     * Existing OnlyWhenDark conditions are removed first, so turning it on twice never adds a
     * duplicate; a null task is ignored.
     */
    private void enableOnlyWhenDark(TaskModel task, boolean enabled){
        if(task != null){
            task.removeConditionsOfType(ConditionType.OnlyWhenDark);
            if(enabled){
                task.addCondition(new OnlyWhenDarkCondition());
            }
        }
    }

    /**
     * Every action lookup except the one in onOffReceiver goes through this type, so a subclass
     * can point the screen at another device action.
     */
    protected ActionType getDeviceActionType() {
        return ActionType.DimmerDeviceAction;
    }

    public LinkPresetEnum getPreset() {
        return preset;
    }

    public void setPreset(LinkPresetEnum preset) {
        this.preset = preset;
    }

    @Override
    protected int getIconResource() {
        return R.drawable.ic_history_small;
    }

    /**
     * Any layout returned here must hold every view id that onCreateView looks up.
     */
    protected int getLayoutResource(){
        return R.layout.fragment_automation_dimmer_input;
    }

}
